/*
 * Shows the answer explanations of a finished exam one question per page and marks the questions
 * that were answered wrongly. onCreate builds the pager around an empty shared list, reads the
 * exam and record IDs from the launching intent and requests the answer keys. When
 * ExamParseRequest delivers them, onQuestionsLoaded refills that same list and populateQuestions
 * sizes the adapter and collects the wrong indexes. The previous, next and index controls and the
 * page listener all read questionList, so its size defines the valid page range, 0 to size − 1.
 */
package cn.lanvelio.doctor.business.exam.parse;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.exam.ExamPagerAdapter;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.IndexSelectorView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看解析
 */
public class ExamErrorSeeActivity extends BaseActivity implements View.OnClickListener, ParseListener {

    public static final String EXTRA_EID = "eid";
    public static final String EXTRA_LAST_RECORD_ID = "lastRecordId";

    private View contentView;
    private TextView prevButton;
    private TextView indexText;
    private TextView nextButton;
    private ViewPager viewPager;
    private ExamPagerAdapter adapter;

    private long examId;
    private long lastRecordId;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<QuestionList.ExamQuestion> questionList = new ArrayList<>();
    /**
     * Zero-based positions whose chosen answer differs from the correct one; they are passed to
     * the index popup to be drawn in red.
     */
    List<Integer> wrongIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_activity_layout);
        // Views and adapter are created before the load starts, because the load result fills the
        // adapter and the index text.
        initView();
        loadExtras();
        bindListeners();
    }

    private void initView() {
        ViewTitle title = findViewById(R.id.title_bar);
        title.setRightViewVisibility(View.GONE);
        title.setCenterText("查看解析");
        prevButton = findViewById(R.id.tv_pre);
        indexText = findViewById(R.id.tv_index);
        nextButton = findViewById(R.id.tv_next);
        viewPager = findViewById(R.id.viewpager);

        // Receives the same list instance that onQuestionsLoaded later refills.
        adapter = new ExamPagerAdapter(getSupportFragmentManager(), questionList, 1);
        viewPager.setAdapter(adapter);
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        examId = bundle.getLong(EXTRA_EID);
        lastRecordId = bundle.getLong(EXTRA_LAST_RECORD_ID);
        // 加载题目
        ExamParseRequest.requestExamParse(examId, lastRecordId, this);
    }

    private void bindListeners() {
        prevButton.setOnClickListener(this);
        indexText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Greys the arrow that cannot move further: position 0 greys previous, the last
                // position greys next, and any other position leaves both black.
                if (position == 0) {
                    prevButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.color_cccccc));
                    nextButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.black));
                } else if (position == questionList.size() - 1) {
                    prevButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.black));
                    nextButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.color_cccccc));
                } else {
                    prevButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.black));
                    nextButton.setTextColor(ContextCompat.getColor(ExamErrorSeeActivity.this, R.color.black));
                }
                // Shows a one-based counter; for example, position 2 of 5 questions gives 3/5.
                indexText.setText(position + 1 + "/" + questionList.size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre:
                goPrevious();
                break;
            case R.id.tv_index:
                showIndexSelector();
                break;
            case R.id.tv_next:
                goNext();
                break;
        }
    }

    /**
     * 显示题号选择窗
     */
    private void showIndexSelector() {
        PopupHelper.showIndexSelectorPopup(this, questionList.size(), questionList.size(), R.color.color_52504f,
                wrongIndexes, R.color.red, new IndexSelectorView.OnIndexItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clamps the picked index to the adapter's last page, so a pick beyond its
                        // current page count lands on the final page.
                        if (position > adapter.getCount() - 1) {
                            position = adapter.getCount() - 1;
                        }
                        viewPager.setCurrentItem(position, false);
                    }
                });
    }

    /**
     * 移动到上一题
     */
    private void goPrevious() {
        // At the first page a toast is shown instead of moving.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            showShortToast(getString(R.string.exam_first_question));
        }
    }

    /**
     * 移动到下一题
     */
    private void goNext() {
        if (viewPager.getCurrentItem() < questionList.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            showShortToast(getString(R.string.exam_last_question));
        }
    }


    /**
     * Sets how many pages the adapter exposes and refreshes it so the pager picks up the new
     * count.
     */
    public void setCurrentQuestion(int increseTime) {
        adapter.setPageCount(increseTime);
        adapter.notifyDataSetChanged();
    }

    private void populateQuestions() {
        indexText.setText("1/" + questionList.size());
        prevButton.setEnabled(true);
        indexText.setEnabled(true);
        nextButton.setEnabled(true);

        // With only one question, next is greyed here as well, since that page is both the first
        // and the last.
        if (questionList.size() == 1) {
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
        }
        for (int i = 0; i < questionList.size(); i++) {
            // A question counts as wrong when its answer string does not equal its correct string;
            // for example, answer B against correct C adds its index.
            if (!questionList.get(i).getAnswer().equals(questionList.get(i).getCorrect())) {
                wrongIndexes.add(i);
            }
        }

        // Exposes every loaded question as a page; for example, 5 loaded questions give 5 pages.
        setCurrentQuestion(questionList.size());
    }

    @Override
    public void onQuestionsLoaded(List<QuestionList.ExamQuestion> questions) {

        // Clears before adding so a repeated load replaces the questions instead of appending to
        // them.
        questionList.clear();
        questionList.addAll(questions);

        populateQuestions();
    }
}
