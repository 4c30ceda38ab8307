/*
 * Shows one doctor's answers in a paged, pull-to-refresh list. Requests go out through
 * AnswerListLoader, and every outcome comes back as an AnswerList on the EventBus whose ret code
 * decides how the list and its indicators change. The request and the answers list are shared
 * state: page 1 replaces the list, later pages append, and totalPages and currentPage from the
 * last success decide whether load-more asks for another page. Clicking an answer opens its
 * comment detail and remembers it, so later praise or delete events update that row. The audio
 * player is told of an idle call state on pause and when another fragment covers this one on the
 * back stack.
 */
package cn.lanvelio.doctor.business.center.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.commentList.EventResultDelete;
import cn.lanvelio.doctor.business.common.commentList.EventResultPraise;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.center.AnswerItem;
import cn.lanvelio.doctor.business.model.center.AnswerList;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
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

public class AnswerFragment extends BaseFragment {
  /**
   * Argument keys written by newInstance and read back in initView.
   */
  private static final String FROM_ME_KEY = "from_me";

  private static final String DOCTOR_INFO_KEY = "doctor_info";

  private LYRecyclerView listView;
  private AnswerAdapter adapter;
  private AnswerListLoader loader;

  private AnswerListRequest request;

  private ListAudioPlayer audioPlayer;

  /**
   * Copied from the last successful result; load-more compares them to decide whether a next page
   * exists.
   */
  private int totalPages, currentPage;
  /**
   * When isLoading is true, the loader's start event shows the loading view; every result path
   * resets it to false.
   */
  private boolean isLoading, fromMe;
  private DoctorInfo doctorInfo;

  /**
   * The same list instance is handed to the adapter, so changing it and calling
   * notifyDataSetChanged is enough to redraw.
   */
  private List<AnswerItem> answers = new ArrayList<AnswerItem>();

  public AnswerFragment() {
    super(R.layout.center_fragment_answer);
  }

  /**
   * initData reads doctorInfo from these arguments, so the fragment has to be created through this
   * factory.
   */
  public static AnswerFragment newInstance(DoctorInfo doctorInfo, boolean fromMe) {
    AnswerFragment answerFragment = new AnswerFragment();
    Bundle args = new Bundle();
    args.putBoolean(FROM_ME_KEY, fromMe);
    args.putParcelable(DOCTOR_INFO_KEY, doctorInfo);
    answerFragment.setArguments(args);
    return answerFragment;
  }

  @Override
  public void initView() {
    if (getArguments() != null) {
      doctorInfo = getArguments().getParcelable(DOCTOR_INFO_KEY);
      fromMe = getArguments().getBoolean(FROM_ME_KEY);
    }

    // When the list belongs to the current user, the screen's own title is hidden.
    if (fromMe) {
      viewHelper.setViewVisibility(R.id.title, View.GONE);
    }

    listView = viewHelper.findView(R.id.list);
  }

  @Override
  public void initData() {
    loader = new AnswerListLoader();
    request = new AnswerListRequest();
    // Each page holds up to 20 answers.
    request.setPageSize(20);
    request.setDocOpenId(doctorInfo.getDocOpenId());

    // Audio mode changes need no response on this screen, so the callback is left empty.
    audioPlayer = new ListAudioPlayer(getContext()) {
      @Override
      public void onAudioModeChanged(int audioMode) {

      }
    };

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getActivity());
    listView.setLayoutManager(layoutManager);
    adapter = new AnswerAdapter(getActivity(), answers, R.layout.answer_item_layout, audioPlayer);
    listView.setAdapter(adapter);
  }

  @Override
  protected void onInitResume() {
    super.onInitResume();
    // With no network and nothing shown, a retry placeholder appears instead; its button re-sends
    // the request with whatever page index it already holds.
    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && answers.size() == 0) {
      listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
              R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  loader.requestAnswerList(request);
                }
              });
    } else {
      // Any other resume starts over from page 1, so a success clears the list before adding.
      request.setPageIndex(1);
      loader.requestAnswerList(request);
      listView.showLoading();
    }
  }

  @Override
  protected void onUpdateResume() {
    super.onUpdateResume();
    adapter.notifyDataSetChanged();
    listView.hideLoading();
    listView.onRefreshComplete();
    if (answers.size() == 0) {//空列表时重新请求第一页
      request.setPageIndex(1);
      loader.requestAnswerList(request);
    }
  }

  @Override
  public void initListener() {
    adapter.setOnItemClickListener(itemClickListener);
    listView.setOnRefreshListener(new PullDownRefreshListener() {
      @Override
      public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View scrollTarget, View indicatorView) {
        return listView.isAtTop();//(放开下拉刷新)
      }

      @Override
      public void onRefresh(PullDownRefreshLayout refreshLayout) {
        // Refresh resets to page 1 so the result replaces the list rather than appending to it.
        isLoading = false;
        request.setPageIndex(1);
        loader.requestAnswerList(request);
      }
    });

    listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
      @Override
      public void onLoadMore(int itemCount, int lastVisibleItem, int currentPage) {
        // Uses the fragment's currentPage, not the listener parameter of the same name: with
        // totalPages 3 and currentPage 2 it asks for page 3, and at page 3 it only hides the
        // indicators.
        if (totalPages > AnswerFragment.this.currentPage) {
          request.setPageIndex(AnswerFragment.this.currentPage + 1);
          loader.requestAnswerList(request);
        } else {
          listView.hideLoading();
          listView.onRefreshComplete();
        }
      }
    });

    // The back stack name compared here is this fragment's page key; when another entry is on top,
    // the player is notified once, with isPaused keeping it from repeating until this fragment is
    // on top again.
    backStackListener = new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }
        FragmentManager manager = activity.getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0 && !"AnswerFragment".equals(manager.getBackStackEntryAt(count - 1).getName())) {
          if (!isPaused) {
            audioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
            isPaused = true;
          }
        } else {
          isPaused = false;
        }
      }
    };
  }

  @Override
  public void onStart() {
    super.onStart();
    // greenrobot's EventBus throws when the same subscriber registers twice, so registration is
    // guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onPause() {
    // The player is notified before the fragment pauses so playback does not keep running behind
    // another screen.
    audioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
    super.onPause();
    // The back stack listener is attached only while resumed: added in onResume and removed here,
    // so a paused fragment does not react.
    if (backStackListener != null) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
      }
    }
    isPaused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // 监听父Activity立即切换显示状态
    if (backStackListener != null) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
      }
    }
    isPaused = false;
  }

  @Override
  public void onStop() {
    // Unregistering in onStop pairs with onStart, so results that arrive while stopped are not
    // delivered here.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onStop();
  }

  /**
   * Set when an answer's detail is opened; praise and delete events that come back apply to this
   * item.
   */
  private AnswerItem selectedAnswer; // 界面选中的回答

  private GroupedRecyclerAdapter.OnItemClickListener<AnswerItem> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<AnswerItem>() {
    @Override
    public void onItemClick(int viewId, AnswerItem answer) {
      if (StringUtils.isEmpty(answer.getQuestion().getRefOpenId())) {
        showToastLong(R.string.content_has_deleted);
      } else {
        // Navigation happens only for answers whose question still exists, the same check the
        // adapter uses for the title.
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                new FirstGradeCommentDetail(answer.getId(), true, 3), "FirstGradeCommentDetail");
        selectedAnswer = answer;
      }
    }
  };

  /**
   * greenrobot's EventBus calls onEventMainThread methods on the main thread, picked by the event
   * type.
   */
  public void onEventMainThread(EventResultPraise event) {
    if (event != null && event.getPageFlag() == 4618
            && event.isPraised) {
      // The remembered item is the same object held in answers, so raising its count in place
      // updates its row.
      selectedAnswer.praiseNum++;
      adapter.notifyDataSetChanged();
    }
  }

  public void onEventMainThread(EventResultDelete event) {
    if (event != null && event.getPageFlag() == 4107) {
      // Removal relies on the same object being in answers; the adapter then redraws without it.
      answers.remove(selectedAnswer);
      adapter.notifyDataSetChanged();
    }
  }

  public void onEventMainThread(AnswerList data) {
    // Ret 4 comes from the loader's onStart and ret 6 sends a new request, so neither hides the
    // loading indicators.
    if (data.getRet() != 4 && data.getRet() != 6) {
      listView.hideLoading();
      listView.onRefreshComplete();
    }
    switch (data.getRet()) {
      case 0:

        totalPages = data.getPages();
        currentPage = data.getPageNum();

        // A first page replaces the list and later pages append, e.g. loading page 2 after page 1
        // grows the list by up to 20 answers.
        if (request.getPageIndex() == 1) {
          answers.clear();
        }

        answers.addAll(data.getList());
        adapter.notifyDataSetChanged();
        isLoading = false;
        break;
      // These codes reach here only as failure codes passed through the loader's onFailed,
      // together with its message.
      case -1:
      case 2:
      case 3:
        showToastShort(data.getMsg());
        isLoading = false;
        if (answers.size() == 0) {
          listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                  R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // The retry reuses the current request, so it asks again for whichever page
                      // failed.
                      loader.requestAnswerList(request);
                    }
                  });
        }
        break;
      // Ret 4 is posted when a request starts.
      case 4:
        if (isLoading) {
          listView.showLoading();
        }
        break;
      // Ret 5 is the loader's answer for a missing or empty page: page 1 clears the list and shows
      // an empty state whose button opens MainActivity with extras set, while later pages only get
      // a toast.
      case 5:
        if (request.getPageIndex() == 1) {
          answers.clear();
          listView.showMessageWithButton(StringUtils.getString(R.string.hint_data_empty_for_my_answer),
                  R.drawable.empty_common_2, StringUtils.getString(R.string.my_answer_button_answer), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Intent intent = new Intent(getActivity(), MainActivity.class);
                      intent.putExtra("home_indx", 1);
                      intent.putExtra("home_is_jump_question_urgent", true);
                      startActivity(intent);
                    }
                  });
        } else {
          showToastShort(data.getMsg());
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
        break;
      case 6: {

        // Ret 6 restarts from page 1, clearing the list before the new request so stale rows are
        // not shown.
        request.setPageIndex(1);
        answers.clear();
        adapter.notifyDataSetChanged();
        loader.requestAnswerList(request);
      }
      break;
      default:
        // Other codes only clear isLoading; the indicators were already hidden above.
        isLoading = false;
    }
  }


  // ------------ 监听页面切换 -------------
  private FragmentManager.OnBackStackChangedListener backStackListener;
  /**
   * Shared by the lifecycle methods and the back stack listener so the player is told about a
   * pause only once.
   */
  protected boolean isPaused = false;

  @Override
  protected String getPageKey() {
    // This value matches the back stack entry name the listener checks for.
    return "AnswerFragment";
  }

}
