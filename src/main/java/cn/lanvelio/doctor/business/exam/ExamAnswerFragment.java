/*
 * Shows one exam question as a page: a WebView header renders the question's HTML title and a
 * ListView lists its options below. In answering mode, each option click reports the selection to
 * the hosting ExamActivity, which stores it on the question and may move progress forward or back.
 * In result mode the list is disabled, the given answers are pre-checked, and a footer shows the
 * correct answer, the score and the explanation. Audio in the page is stopped through a JavaScript
 * call when the page is hidden, its view is destroyed, a StopEvent arrives, or the page script
 * calls back.
 */
package cn.lanvelio.doctor.business.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.exam.result.StopEvent;
import cn.lanvelio.doctor.business.model.exam.ExamOption;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExamAnswerFragment extends BaseFragment {

	private WebView webView;
	private ListView optionList;
	private View headerView;
	protected JavascriptInterface jsBridge;

	ExamOptionAdapter optionAdapter;
	private QuestionList.ExamQuestion question; //当前题目类
	private int position; //当前的题目索引
	private int examType, totalCount;   //题目类型，题目总个数

	private TextView correctAnswerText,scoreText,descText; //结果界面文本
	/**
	 * Lets the first JavaScript callback alone write the answered flag to AppStateUtils.
	 */
	private boolean answered; //JS回调是否已触发过

	public ExamAnswerFragment() {
		super(R.layout.exam_answer_fragment);
	}

	/**
	 * The question is put in the bundle as Serializable, and readArguments reads it back under the
	 * same keys.
	 */
	public static ExamAnswerFragment newInstance(QuestionList.ExamQuestion object, int index, int count, int type) {
		Bundle args = new Bundle();
		ExamAnswerFragment fragment = new ExamAnswerFragment();
		args.putSerializable("ExamAnswerFragment", object);
		args.putInt("Index", index);
		args.putInt("TotalCount", count);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		readArguments();
		optionList = viewHelper.findView(R.id.vs_list);

		// Type 1 questions allow several options; every other type allows one.
		if (question.getType() == 1) {
			optionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		headerView = View.inflate(getContext(), R.layout.exam_answer_fragment_header, null);
		webView = headerView.findViewById(R.id.tv_question_name);

		// The header takes list position 0, so option j sits at list position j + 1. Every index
		// conversion here, and the addition of the header before setAdapter, relies on this.
		optionList.addHeaderView(headerView);

		// 在浏览结果模式下，为每个题目添加一个底部View，可显示当前题目的结果
		if (examType == ExamPagerAdapter.TYPE_RESULT) {
			addResultFooter();
		}

		setupContent();
	}

	private void addResultFooter() {
		// Disabling the list makes a result page read-only.
		optionList.setEnabled(false);
		View footer = View.inflate(getContext(), R.layout.exam_answer_fragment_foot, null);
		correctAnswerText = footer.findViewById(R.id.correctEn);
		scoreText = footer.findViewById(R.id.score);
		descText = footer.findViewById(R.id.desc);
		optionList.addFooterView(footer);
	}

	private void readArguments() {
		Bundle args = getArguments();
		question = (QuestionList.ExamQuestion) args.get("ExamAnswerFragment");
		position = args.getInt("Index");
		totalCount = args.getInt("TotalCount");
		examType = args.getInt("type");
	}

	private void setupContent() {
		optionAdapter = new ExamOptionAdapter(getActivity(), examType);
		optionList.setAdapter(optionAdapter);

		jsBridge = new JavascriptInterface(getContext());
		jsBridge.setJSInterface(new JavascriptInterface.JSInterface() {
			@Override
			public void jsInvokeLocal(final String json) {
				// Any call from the page script stops audio; only the first call sets the answered
				// flag.
				stopPlayback();
				if (!answered) {
					answered = true;
					AppStateUtils.setAnswered(BaseApplication.getContext(), answered);
				}
			}
		});
		webView.setFocusable(false);	//禁止输入键盘弹出
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;	//禁止长按时复制选中文字
			}
		});

		WebSettings settings = webView.getSettings();
		// Network images stay blocked while the HTML loads and are unblocked in
		// QuestionWebViewClient.onPageFinished.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(true);
		// Page scripts reach jsBridge under the name "bandroid".
		webView.addJavascriptInterface(jsBridge, "bandroid");
		webView.setWebViewClient(new QuestionWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// The image URLs are taken from the title HTML before loading and given to the bridge.
		ArrayList<String> imgUrlList = HtmlImageUtil.extractImages(question.getTitle());
		jsBridge.setImgs(imgUrlList);
		webView.loadDataWithBaseURL(null, question.getTitle(), "text/html", "utf-8", null);
		if (examType == ExamPagerAdapter.TYPE_RESULT) {
			correctAnswerText.setText("正确答案：" + question.getCorrectEn());
			scoreText.setText("此题得分：" + question.getScore());
			// Falls back to "略" when the question has no explanation text.
			descText.setText(TextUtils.isEmpty(question.getCorrectKeys()) ? "略" : question.getCorrectKeys());
		}
		// Must come before the pre-check loop below, so the list rows exist when items are
		// checked.
		optionAdapter.setQuestion(question);
		optionAdapter.notifyDataSetChanged();
		if (examType == ExamPagerAdapter.TYPE_RESULT) {
			// Re-checks the given answers from their comma-joined option IDs. Answer "3,5" with
			// option IDs [3, 4, 5] checks list positions 1 and 3 (header offset included).
			String answers[] = question.getAnswer().split(",");
			for (int i = 0; i < answers.length && i < question.getOptions().size(); i++) {
				for (int j = 0; j < question.getOptions().size(); j++) {
					ExamOption option = question.getOptions().get(j);
					if (answers[i].equals(option.getOptId().toString())) {
						optionList.setItemChecked(j + 1, true);
						break;
					}
				}
			}
		}
	}

	private class QuestionWebViewClient extends HtmlImageUtil.ImageWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// Images blocked during load are allowed now that the page is done, and clicks on them
			// are bound after that.
			view.getSettings().setBlockNetworkImage(false);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			HtmlImageUtil.bindImageClicks(view);

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link in the question opens in WebActivity under the "h5_url" extra; returning
			// true stops the question page from navigating away.
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("h5_url",url);
			startActivity(intent);
			return true;
		}
	}

	@Override
	public void initListener() {
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks count only when the host is ExamActivity, since progress and answers live
				// there.
				if (getActivity() instanceof ExamActivity) {
					ExamActivity activity = (ExamActivity) getActivity();
					if (activity != null) {
						handleItemClick(position, activity);
					}
				}
			}
		});
	}

	/**
	 * 选项点击的处理
	 */
	private void handleItemClick(int pos, ExamActivity activity) {
		// pos is the list position with the header counted, while the field position is the
		// question index. An earlier, already answered question can be edited, but its selection
		// cannot be emptied.
		if (activity.getCurrentIndex() > position) {		// 如果当前层数大于当前点击题目，表示修改已回答的题目
			if (optionList.getCheckedItemCount() == 0) {	// 已经回答问题但是当前0个选项，全部取消，还原点中
				optionList.setItemChecked(pos, true);
				showToastShort("不允许全部取消");
			} else {
				String answers = getSelectedAnswers();
				activity.getQuestion(position).setGiveAnswers(answers);
			}
			return;
		}

		// 回答问题，根据选中数量更新当前进度
		String answers = getSelectedAnswers();

		int newCurPage = -1;
		// A first answer on the newest page unlocks the next one. For example, getCurrentIndex 2 with
		// page 3 answered becomes 3, which shows 5 pages. Clearing the newest answered page moves
		// progress back one.
		if (optionList.getCheckedItemCount() > 0 && activity.getCurrentIndex() != position) {
			// 跳页
			newCurPage = position;
		} else if (optionList.getCheckedItemCount() == 0 && activity.getCurrentIndex() == position) {
			// 回退页
			newCurPage = position - 1;
		}
		if (newCurPage != -1) {
			activity.setCurrentIndex(newCurPage);
		}

		// Stored on every click on the newest pages, even when empty, so the submitted answers
		// follow the current selection.
		activity.getQuestion(position).setGiveAnswers(answers);
	}

	@NonNull
	private String getSelectedAnswers() {
		// The array can keep entries for positions that were unchecked, so each value is tested
		// and not just its key.
		SparseBooleanArray booleanArray = optionList.getCheckedItemPositions();
		StringBuilder anwser = new StringBuilder("");
		for (int i = 0; i < booleanArray.size(); i++) {
			int position = booleanArray.keyAt(i);
			// 每个位置代表是否选中
			if (booleanArray.get(position)) {
				// 由于有头部，position需要-1
				anwser.append(question.getOptions().get(position - 1).getOptId());
				anwser.append(",");
			}
		}

		// Drops the trailing comma. Checked positions 1 and 3 with option IDs 7 and 9 give "7,9",
		// and nothing checked gives "".
		if (anwser.toString().endsWith(",")) {
			anwser.deleteCharAt(anwser.length() - 1);
		}
		return anwser.toString();
	}

	@Override
	protected String getPageKey() {
		return "ExamAnswerFragment";
	}

	/**
	 * 切换时或单独页面退出时停止播放音频
	 */
	public void stopPlayback() {
		if (webView != null) {
			webView.loadUrl("javascript:stopAll()");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Called with false when the pager moves this page out of view, so its audio does not keep
		// playing.
		if (!isVisibleToUser) {
			stopPlayback();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopPlayback();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onDestroyView, so StopEvents reach the page
		// while its view exists.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	/**
	 * EventBus calls this on the main thread when ExamActivity posts a StopEvent before
	 * submitting.
	 */
	public void onEventMainThread(StopEvent t) {
		stopPlayback();
	}
}
