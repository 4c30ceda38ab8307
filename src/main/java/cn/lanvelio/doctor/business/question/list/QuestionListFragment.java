/*
 * Shows one paged feed of questions, chosen by the integer "page_flag" argument, in an
 * LYRecyclerView whose adapter reads the shared questions list. initView wires the adapter and
 * listeners, and initData asks QuestionRequest for the first page. QuestionRequest answers through
 * the QuestionListView methods, which append to or replace that list and redraw it. When a
 * non-zero flag gets an empty page, the fragment falls back to the fast-onlookers list, shown
 * under a header and with paging switched off through noMoreData. EventBus events, delivered from
 * onStart until onDestroy, either patch the last opened question or mark the list for a reload on
 * the next resume.
 */
package cn.lanvelio.doctor.business.question.list;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishEvent;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QuestionListFragment extends BaseFragment implements QuestionListView,
        LYRecyclerView.OnLoadMoreListener, GroupedRecyclerAdapter.OnItemClickListener<QuestionsBean
        .QuestionBean> {
    private LYRecyclerView recyclerView;
    private QuestionItemAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place with addAll and
     * clear and never reassigned; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<QuestionsBean.QuestionBean> questions = new ArrayList<>();
    /**
     * Read from the arguments in initView; QuestionPagerAdapter sets 0 or 1, and the value is sent
     * to the server as titleType.
     */
    private int pageFlag;
    /**
     * The question last opened from the list; the EventBus handler edits this object in place so
     * its row reflects changes made on the detail screen.
     */
    private QuestionsBean.QuestionBean selectedQuestion;
    private boolean needRefresh; // 是否需要重新加载
    /**
     * Set only by showHeadQuestions and cleared by each normal first or refreshed page; while it
     * is true, onLoadMore sends no request.
     */
    private boolean noMoreData;
    private TextView tvQuantity;

    public QuestionListFragment() {
        super(R.layout.fragment_list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times during the fragment's life, while unregistering only
        // happens in onDestroy, so the check keeps the fragment from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // A successful publish event only sets the flag, so the reload waits until the page is
        // resumed; clearing the flag stops the reload from repeating on later resumes.
        if (needRefresh) {
            QuestionRequest.reloadQuestions(pageFlag, this);
            needRefresh = false;
        }
    }

    @Override
    public void initView() {
        // Without arguments pageFlag keeps its default of 0.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            pageFlag = arguments.getInt("page_flag");
        }
        tvQuantity = (TextView) findViewById(R.id.tvUpdateQuantity);
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuestionItemAdapter(getActivity(), questions);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        QuestionRequest.loadInitQuestions(pageFlag, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "QuestionListFragment";
    }

    @Override
    public void onItemClick(int ViewId, QuestionsBean.QuestionBean question) {
        // Only the flag-1 list reports this click through AnswerCallback.sendDot.
        if (pageFlag == 1) {
            AnswerCallback.sendDot(-500L, "question_answer_recommend");
        }
        Bundle bundle = new Bundle();
        // The detail screen receives page_flag 5129 and the question id, and is started with
        // request code 4867.
        bundle.putInt("page_flag", 5129);
        bundle.putLong("question_openid", question.id);
        goNextActivityForResult(QuestionActivity.class, bundle, 4867);
        // Kept so the EventBus handler below knows which row to update when the detail screen
        // posts changes.
        selectedQuestion = question;
    }

    @Override
    public void onLoadMore(int page, int totalItemCount, int lastItem) {
        // The last loaded question's id and timestamp act as the cursor for the next page. With an
        // empty list, or after the fallback list, there is nothing to page from, so the loading
        // and refresh indicators are just stopped.
        if (questions.size() > 0 && !noMoreData) {
            QuestionRequest.loadMoreQuestions(pageFlag, questions.get(questions.size() - 1).id, questions.get
                            (questions.size() - 1).timestamp,
                    this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public void showQuestions(QuestionsBean bean) {
        // An empty first page on a non-zero flag triggers the fast-onlookers request instead,
        // whose result arrives in showHeadQuestions; flag 0 simply shows an empty list.
        if (pageFlag != 0 && (bean.list == null || bean.list.size() <= 0)) {
            QuestionRequest.loadFastOnlookers(this);
        } else {
            noMoreData = false;
            if (bean.list != null) {
                questions.addAll(bean.list);
            }
            adapter.setShowTime(true);
            // Only the flag-0 list is drawn in answer mode.
            if (pageFlag == 0) {
                adapter.setAnswerMode(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRefreshedQuestions(QuestionsBean bean) {
        // Stops the pull-down spinner before either branch, because the fallback path reports
        // through showHeadQuestions and does not stop it there.
        recyclerView.onRefreshComplete();
        if (pageFlag != 0 && (bean.list == null || bean.list.size() <= 0)) {
            QuestionRequest.loadFastOnlookers(this);
        } else {
            noMoreData = false;
            // Passing -1 and null replaces any header that an earlier showHeadQuestions call set.
            adapter.setListHeader(-1, null);
            questions.clear();
            if (bean.list != null) {
                questions.addAll(bean.list);
            }
            adapter.setShowTime(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMoreQuestions(QuestionsBean bean) {
        // Appends after the current items, so the newest last item becomes the cursor for the next
        // onLoadMore.
        if (bean.list != null) {
            questions.addAll(bean.list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHeadQuestions(QuestionsBean bean) {
        // Fallback display: header on and time stamps off, and noMoreData is set so that scrolling
        // to the end makes no further request.
        adapter.setListHeader(R.layout.question_head_layout, null);
        questions.clear();
        if (bean.list != null) {
            questions.addAll(bean.list);
        }
        adapter.setShowTime(false);
        adapter.notifyDataSetChanged();
        noMoreData = true;
    }

    @Override
    public void showError(String msg) {
        // Reached only for failed reloads, since QuestionRequest forwards no other failure; it
        // ends the refresh spinner and shows the server's message.
        recyclerView.onRefreshComplete();
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout mPullDownRefreshLayout) {
            QuestionRequest.reloadQuestions(pageFlag, QuestionListFragment.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout mPullDownRefreshLayout, View content, View header) {
            // Pull-down refresh is allowed only while the list is scrolled to its top, so a
            // downward drag elsewhere scrolls the list instead.
            return recyclerView.isAtTop() ? true : false;
        }
    };

    /**
     * Applies changes posted as a QuestionBean to selectedQuestion, and does nothing before any
     * item has been clicked. For eventType 0 the answer count is copied and deletePraiseNum is
     * subtracted: praiseNum 12 with deletePraiseNum 3 becomes 9. Type 1 adds one praise, type 3
     * removes the row, and any other type only redraws.
     */
    public void onEventMainThread(QuestionsBean.QuestionBean question) {
        if (selectedQuestion != null) {
            switch (question.eventType) {
                case 0:
                    selectedQuestion.answerNum = question.answerNum;
                    selectedQuestion.praiseNum = selectedQuestion.praiseNum - question.deletePraiseNum;
                    if (pageFlag == 0) {
                        if (!StringUtils.isEmpty(question.answerTime)) {
                            selectedQuestion.answerTime = question.answerTime;
                        } else if (question.answerTime == null) {
                            selectedQuestion.answerTime = "";
                        }
                    }
                    break;
                case 1:
                    selectedQuestion.praiseNum = selectedQuestion.praiseNum + 1;
                    break;
                case 3:
                    adapter.remove(selectedQuestion);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(QuestionPublishEvent event) {
        // A later event with a non-zero result clears a pending reload again.
        needRefresh = event.getRet() == 0;
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After the animation ends, waits 2000 ms, then slides tvQuantity from its own height
            // back to 0 over 500 ms and ends the refresh.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(tvQuantity, "translationY", tvQuantity
                            .getHeight(), 0);
                    animator.setDuration(500);
                    animator.start();
                    recyclerView.onRefreshComplete();
                }
            }, 2000);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
