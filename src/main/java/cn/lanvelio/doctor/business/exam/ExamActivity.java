/*
 * Runs one timed exam: it loads the questions for the exam ID from the launching intent, shows
 * them one per page in a ViewPager, and submits the collected answers once the last question is
 * answered. Pages are unlocked one at a time. currentIndex records the last answered question, and
 * setCurrentIndex keeps the pager's page count at one page past it. ExamAnswerFragment pages
 * report option clicks back through getCurrentIndex, setCurrentIndex and getQuestion. Submission
 * posts a StopEvent, builds the answer JSON and sends it through ExamRequest. The reply arrives in
 * showSubmitResult, which either warns about missing points or opens the result fragment.
 */
package cn.lanvelio.doctor.business.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.exam.result.ExamResultFragment;
import cn.lanvelio.doctor.business.exam.result.StopEvent;
import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.widget.IndexSelectorView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends BaseActivity implements View.OnClickListener,ExamView,
		PopupHelper.ConfirmCallback {

	private ViewPager viewPager;
	private TextView preButton;
	private TextView nextButton;
	private TextView indexText;
	private ExamPagerAdapter pagerAdapter;

	public static final String EXTRA_EID = "eid";
	private Long examId; //当前考试ID
	/**
	 * Formatted when the question list arrives and sent as the begin time on submission, so the
	 * timed span runs from load to confirm.
	 */
	private String startTime;
	/**
	 * Index of the last answered question; -1 means none yet. getCurrentIndex, setCurrentIndex and
	 * confirmSubmit all read it.
	 */
	private int currentIndex = -1;
	/**
	 * The same list object is handed to the pager adapter, so questions appended here become
	 * visible once the page count is raised.
	 */
	private ArrayList<QuestionList.ExamQuestion> questions = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_activity_layout);
		initViews();
		// Must follow initViews, because examId is read from the intent there.
		onRetryClick();
		bindListeners();
	}

	@Override
	protected void onRetryClick() {
		ExamRequest.loadQuestions(examId,this);
	}

	private void bindListeners() {
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		indexText.setOnClickListener(this);
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			// Falls back to -1 when the extra is missing; examId stays null if there is no intent
			// at all.
			examId = intent.getLongExtra(EXTRA_EID, -1);
		}
		preButton = findViewById(R.id.tv_pre);
		indexText = findViewById(R.id.tv_index);
		nextButton = findViewById(R.id.tv_next);
		viewPager = findViewById(R.id.viewpager);
		// The adapter's page count starts at 0, so no page shows until refreshProgress calls
		// setCurrentIndex after loading.
		pagerAdapter = new ExamPagerAdapter(getSupportFragmentManager(), questions, ExamPagerAdapter.TYPE_NORMAL);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The first page is checked before the last, so the middle and last branches only
				// apply from position 1 on.
				if (position == 0) {
					preButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.color_cccccc));
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
					nextButton.setText("下一题");
					nextButton.setBackgroundColor(ContextCompat.getColor(ExamActivity.this, R.color.white));
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
				} else if (position == questions.size() - 1) {
					preButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
					nextButton.setText("挑战完成");
					nextButton.setBackgroundResource(R.drawable.common_btn_bg);
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.white));
				} else {
					preButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
					nextButton.setText("下一题");
					nextButton.setBackgroundColor(ContextCompat.getColor(ExamActivity.this, R.color.white));
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.black));
				}
				// Shows the visible page against the total; for example the third of 8 questions
				// reads "3/8".
				indexText.setText(new StringBuilder().append(position + 1).append("/").append(questions.size()).toString());
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the task center and closes the exam; this id is not one of the views bound in
			// bindListeners.
			case R.id.button_text:
				//  去做任务
				Intent toTaskCenterIntent = new Intent(this, TaskCenterActivity.class);
				startActivity(toTaskCenterIntent);
				finish();
				break;
			case R.id.tv_index:
				//小回答集
				showIndexSelector();
				break;
			case R.id.tv_next:
				goNext();
				break;
			case R.id.tv_pre:
				goPrevious();
				break;
			default:
				break;
		}
	}

	private void showIndexSelector() {
		PopupHelper.showIndexSelectorPopup(this, questions.size(),
				pagerAdapter.getCount(),
				R.color.black, null, 0, new IndexSelectorView.OnIndexItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Clamps the tapped index to the last unlocked page. With 10 questions and
						// 3 unlocked pages, tapping the 8th entry lands on page index 2.
						if (position > pagerAdapter.getCount() - 1) {
							position = pagerAdapter.getCount() - 1;
						}
						viewPager.setCurrentItem(position, false);
					}
				});
	}

	private void confirmSubmit() {
		// Submission needs every question answered: with 5 questions, currentIndex must be 4.
		if(currentIndex + 1 == questions.size()){
			PopupHelper.getInstance().showExamStartDialogLarge(this, getString(R.string.exam_submit_tip_title), getString(R.string.exam_submit_tip_content), "取消", "确认", this);
		} else {
			showShortToast(getString(R.string.finish_all_questions_tip));
		}
	}

	private void goNext() {
		// Moves forward while a further unlocked page exists. On the last unlocked page it either
		// submits or asks for an answer first.
		if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);		// 跳转到下一页
		} else {
			if (currentIndex == questions.size() - 1) {
				confirmSubmit();
			} else {
				showShortToast(getString(R.string.exam_answer_first));
			}
		}
	}

	private void goPrevious() {
		// Page 0 has no previous page, so a toast is shown instead.
		if (viewPager.getCurrentItem() > 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} else {
			showShortToast(getString(R.string.exam_first_question));
		}
	}

	/**
	 * Returns the last answered index.
	 */
	public int getCurrentIndex() {
		return currentIndex ;
	}

	/**
	 * Called by ExamAnswerFragment when an answer changes progress; index is the last answered
	 * question, or -1 for none.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;

		// Unlocks one page past the answered one, capped at the total. With 5 questions, index -1
		// gives 1 page, 2 gives 4, and 4 gives min(6, 5) = 5.
		setPagerCount(currentIndex + 2 > questions.size() ? questions.size() : currentIndex + 2);
	}

	public QuestionList.ExamQuestion getQuestion(int position)
	{
		return questions.get(position);
	}

	public void setPagerCount(int count) {
		pagerAdapter.setPageCount(count);
		// The adapter's page count drives getCount, so the pager must be notified to add or drop
		// pages.
		pagerAdapter.notifyDataSetChanged();
	}

	private void refreshProgress() {
		// 强制使用ui线程刷新界面
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same formula as setCurrentIndex, so the label shows unlocked pages over total;
				// right after loading 5 questions with currentIndex -1 it reads "1/5".
				int pageCount = currentIndex + 2 > questions.size()? questions.size() : currentIndex + 2;
				indexText.setText(new StringBuilder().append(pageCount).append("/").append(questions.size()).toString());
				preButton.setEnabled(true);
				indexText.setEnabled(true);
				nextButton.setEnabled(true);
				// With a single question, page 0 is also the last page, so the finish styling is
				// set here directly.
				if(questions.size() == 1){
					nextButton.setText("挑战完成");
					nextButton.setBackgroundResource(R.drawable.common_btn_bg);
					nextButton.setTextColor(ContextCompat.getColor(ExamActivity.this, R.color.white));
				}
				// Re-applies the current progress so the pager's page count matches the newly
				// loaded list.
				setCurrentIndex(currentIndex);
			}
		});
	}

	@Override
	public void onQuestionsLoaded(List<QuestionList.ExamQuestion> examList) {
		// Recorded even when the list is null, which then leaves the screen empty.
		startTime = DateUtils.formatMillis(System.currentTimeMillis());
		if (examList != null) {
			for (int i = 0; i < examList.size(); i++) {
				// Each question carries the exam ID, so pages and answers can refer back to this
				// exam.
				examList.get(i).setEid(examId);
			}
			questions.addAll(examList);
			//初始化界面
			refreshProgress();
		}
	}

	@Override
	public void showSubmitResult(ExamResult result) {
		// A result flagged noScore shows a popup leading to the task center instead of the score.
		if (result.noScore) { //绿豆不足
			PopupHelper.showSuccessOrFailPopup(this,"绿豆不足","请去做任务领绿豆","去做任务",false,this);
		} else {
			//跳转到成绩界面
			ExamResultFragment dialog = new ExamResultFragment();
			Bundle bundle = new Bundle();
			// The result fragment takes the exam ID as an argument; the tag passed below is the
			// name onKeyDown checks for.
			bundle.putLong("examId",examId);
			dialog.setArguments(bundle);

			FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), dialog, "ExamResultFragment");
		}
	}

	/**
	 * 弹框回调
	 * 确定提交回调
	 */
	@Override
	public void onConfirm() {
		// Tells every registered ExamAnswerFragment to stop audio before the paper is sent.
		EventBus.getDefault().post(new StopEvent()); //发送停止事件
		String answerListString = buildAnswerJson();
		String endTime = DateUtils.formatMillis(System.currentTimeMillis());
		ExamRequest.submitPaper(examId, answerListString, startTime, endTime, this);
	}

	/**
	 * 生成作答参数
	 */
	private String buildAnswerJson() {
		//解析作答集合,转换成json串
		JSONArray array = new JSONArray();
		for (int i = 0; i < questions.size(); i++) {
			// Builds one object per question, in list order, pairing its ID with the comma-joined
			// option IDs saved by the fragment. Question 12 with options 3 and 5 chosen becomes
			// {qId:"12",aids:"3,5"} before parsing.
			String qIdJson = "{qId:\"" + questions.get(i).getQid() + "\"" ;
			String aidJson = ",aids:\"" + questions.get(i).getGiveAnswers() + "\"}";
			JSONObject obj = JSON.parseObject(qIdJson + aidJson);
			array.add(obj);
		}

		return array.toJSONString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				FragmentManager manager = getSupportFragmentManager();
				int count = manager.getBackStackEntryCount();
				// The result fragment on top of the back stack gets the default back handling; any
				// other state is treated as mid-exam.
				if (count > 0 && "ExamResultFragment".equals(manager.getBackStackEntryAt(count - 1).getName())) { //当前展示的是结果页面 需要调起父类onKeyDown事件。
					result = super.onKeyDown(keyCode, event);
				} else {
					// 答题过程中返回，显示退出确认
					PopupHelper.getInstance().showTwoButtonDialogSimple(this, 0,getString(R.string.exam_defining_new_challenge),
							null, getString(R.string.cancel), getString(R.string.app_exit), exitListener);
					// Consuming the key keeps the activity open until the dialog is answered.
					result =  true;
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * Used only by the exit dialog; confirming closes the exam without submitting.
	 */
	private PopupHelper.ConfirmCallback exitListener = new PopupHelper.ConfirmCallback() {
		@Override
		public void onConfirm() {
			finish();
		}
	};
}
