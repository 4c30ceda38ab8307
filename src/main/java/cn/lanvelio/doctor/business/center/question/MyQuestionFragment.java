/*
 * Shows the signed-in user's questions as a paged, pull-to-refresh list. Requests go through
 * MyQuestionLoader, which reports each stage as a MyQuestionList event on EventBus.
 * onEventMainThread then updates the shared questions list, the adapter and the loading state
 * according to the event's ret code. pageBean holds the page number of the latest request, while
 * totalPages and currentPage, taken from the last successful page, decide whether load-more asks
 * for another page. The event subscription is held only between onStart and onStop.
 */
package cn.lanvelio.doctor.business.center.question;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.answer.QuestionDeleteEvent;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.question.MyQuestionList;
import cn.lanvelio.doctor.business.model.question.QuestionSummary;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends BaseFragment {

  private LYRecyclerView recyclerView;
  private MyQuestionAdapter adapter;

  /**
   * One object reused for every request; the result handler reads its page number to tell a
   * first-page reload from an appended page.
   */
  private BasePageBean pageBean;
  private List<QuestionSummary> questions = new ArrayList<>();
  private int totalPages;
  private int currentPage;
  private boolean loading;//是否需要等待加载

  private MyQuestionLoader loader;
  /**
   * The question last opened from the list, so later answer-count and delete events know which row
   * to change.
   */
  private QuestionSummary selectedQuestion;

  public MyQuestionFragment() {
    super(R.layout.center_fragment_answer);
  }


  @Override
  protected String getPageKey() {
    return "QuestionFragment";
  }

  @Override
  public void initView() {
    viewHelper.setVisibility(R.id.title, View.GONE);
    recyclerView = viewHelper.findView(R.id.list);
  }

  @Override
  public void initData() {
    loader = new MyQuestionLoader();
    pageBean = new BasePageBean();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new MyQuestionAdapter(getActivity(), questions, R.layout.my_question_item_layout);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onInitResume() {
    super.onInitResume();
    // With no network and nothing to show, a retry button replaces the spinner; otherwise the
    // first page is requested at once.
    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && questions.size() == 0) {
      recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
          StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Retries with whatever page number pageBean currently holds.
              loader.loadQuestions(pageBean);
            }
          });
    } else {
      pageBean.setPageNum(1);
      loader.loadQuestions(pageBean);
      recyclerView.showLoading();
    }
  }

  @Override
  protected void onUpdateResume() {
    super.onUpdateResume();
    // Redraws the existing rows and clears any spinner, then refetches the first page only when
    // the list is still empty.
    adapter.notifyDataSetChanged();
    recyclerView.hideLoading();
    recyclerView.onRefreshComplete();
    if(questions.size() == 0){
      pageBean.setPageNum(1);
      loader.loadQuestions(pageBean);
    }
  }

  @Override
  public void initListener() {
    adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<QuestionSummary>() {
      @Override
      public void onItemClick(int viewType, QuestionSummary question) {
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), QuestionDetailFragment.newInstance(question.id + "", ""), QuestionDetailFragment.UMENG_KEY);
        // Remembered after opening the detail page so that page's later events apply to this row.
        selectedQuestion = question;
      }
    });

    recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
      @Override
      public boolean canRefresh(PullDownRefreshLayout contentView, View headerView, View footerView) {
        // Pull-to-refresh starts only when the list is scrolled to the top.
        return recyclerView.isAtTop();
      }

      @Override
      public void onRefresh(PullDownRefreshLayout contentView) {
        loading = false;
        pageBean.setPageNum(1);
        loader.loadQuestions(pageBean);
      }
    });

    recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
      @Override
      public void onLoadMore(int firstVisibleItem, int firstCompletelyVisibleItem, int lastVisibleItem) {
        // currentPage is the page number of the last successful response; with 3 pages and page 1
        // loaded, page 2 is requested, and once page 3 is loaded the load-more spinner is simply
        // closed.
        if (totalPages > currentPage) {
          pageBean.setPageNum(currentPage + 1);
          loader.loadQuestions(pageBean);
        } else {
          recyclerView.hideLoading();
          recyclerView.onRefreshComplete();
        }
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration is guarded because onStart can run again while already registered; events
    // posted while the fragment is stopped are not delivered here.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onStop();
  }

  public void onEventMainThread(MyQuestionList myQuestionList) {
    // ret 4 is posted when a request starts and 6 leads to a new request, so the spinner stays for
    // those; every other result ends loading and refreshing.
    if (myQuestionList.getRet() != 4 && myQuestionList.getRet() != 6) {
      recyclerView.hideLoading();
      recyclerView.onRefreshComplete();
    }
    switch (myQuestionList.getRet()) {
      case 0:
        totalPages = myQuestionList.getPages();
        currentPage = myQuestionList.getPageNum();
        // Page 1 means a first load or refresh, so the old rows are replaced; later pages are
        // appended.
        if (pageBean.getPageNum() == 1) {
          questions.clear();
        }
        questions.addAll(myQuestionList.getList());
        adapter.notifyDataSetChanged();
        loading = false;
        break;
      // These ret codes show the message, and show a retry button only when there are no rows to
      // keep on screen.
      case -1:
      case 2:
      case 3:
        showToastShort(myQuestionList.getMsg());
        if (questions.size() == 0) {
          recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
              StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  loader.loadQuestions(pageBean);
                }
              });
        }
        loading = false;
        break;
      case 4:
        // The spinner is shown only when loading is set.
        if (loading) {
          recyclerView.showLoading();
        }
        break;
      case 5:
        // An empty first page shows the empty-state message with a button that opens
        // QuestionActivity; an empty later page only shows a toast.
        if (pageBean.getPageNum() == 1) {
          questions.clear();
          recyclerView.showMessageWithButton(StringUtils.getString(R.string.hint_data_empty_for_my_question), R.drawable.empty_common_2,
              StringUtils.getString(R.string.my_question_button_ask), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Bundle bundle = new Bundle();
                  bundle.putInt("page_flag", 5136);
                  goNextActivity(QuestionActivity.class, bundle);
                }
              });
        } else {
          showToastShort(myQuestionList.getMsg());
        }
        adapter.notifyDataSetChanged();
        loading = false;
        break;
      case 6:
        // Drops all rows and requests the first page again.
        pageBean.setPageNum(1);
        questions.clear();
        adapter.notifyDataSetChanged();
        loader.loadQuestions(pageBean);
        break;
      default:
        loading = false;
        break;
    }
  }

  /**
   * 更新Question数据
   * @param questionBean
   */
  public void onEventMainThread(QuestionsBean.QuestionBean questionBean) {
    // Event type 0 copies the new answer count onto the last opened question; other types are
    // ignored.
    switch (questionBean.eventType) {
      case 0:
        if(selectedQuestion != null){
          selectedQuestion.topicNum = questionBean.answerNum;
          adapter.notifyDataSetChanged();
        }
        break;
    }
  }

  /**
   * 删除某个问题
   * @param databaseIsEmptyEvent
   */
  public void onEventMainThread(QuestionDeleteEvent databaseIsEmptyEvent) {
    if(databaseIsEmptyEvent != null && !StringUtils.isEmpty(databaseIsEmptyEvent.getQuestionId())){
      // Removing the sticky event stops it from being delivered again at the next registration.
      EventBus.getDefault().removeStickyEvent(databaseIsEmptyEvent);
      // Removes the last opened question; the id in the event is only checked for being non-empty.
      questions.remove(selectedQuestion);
      adapter.notifyDataSetChanged();
    }
  }
}
