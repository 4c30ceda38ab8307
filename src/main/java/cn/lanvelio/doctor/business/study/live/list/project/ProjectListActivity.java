/*
 * Shows one project's lives as a pull-to-refresh, load-more list. The project id and title come
 * from the launching intent. The first page and refreshes reset the cursor nextId to -1 and
 * replace liveList; load-more sends the stored cursor and appends. A tap fetches that live's
 * meeting schedule, then either stops at a login or verification check or opens
 * ScheduleVideoLiveActivity.
 */
package cn.lanvelio.doctor.business.study.live.list.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.project.detail.BatchLiveRequest;
import cn.lanvelio.doctor.business.activity.project.detail.MeetingScheduleCallback;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.model.live.LiveListPage;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends BaseActivity implements MeetingScheduleCallback, ProjectListCallback, LYRecyclerView.OnLoadMoreListener, PullDownRefreshListener {

  private LYRecyclerView recyclerView;
  private ViewTitle titleView;
  /**
   * This list is shared with the adapter by reference, so the load callbacks change it in place
   * and then notify the adapter.
   */
  private List<LiveListPage.LiveListItem> liveList = new ArrayList<LiveListPage.LiveListItem>();
  private ProjectLiveAdapter liveAdapter;

  private String projectId;
  /**
   * Paging cursor from the last response. A value of -1 asks for the first page, and when a
   * response returns it, further load-more calls are blocked.
   */
  private long nextId;
  private String meetingOpenId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.project_list_activity_layout);
    // initView must run first because onRetryClick writes the title into titleView.
    initView();
    onRetryClick();
  }

  @Override
  protected void onRetryClick() {

    Intent intent = getIntent();
    projectId = intent.getStringExtra("data");
    String projectTitle = intent.getStringExtra("title");
    titleView.setCenterText(projectTitle);

    // Resetting the cursor makes a retry start again from the first page.
    nextId = -1;
    ProjectLiveRequest.requestInit(nextId, projectId, this);
  }

  private void initView() {
    progressHelper = ViewFinder.create(this);
    recyclerView = findViewById(R.id.recyclerlist);
    titleView = findViewById(R.id.view_title);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    liveAdapter = new ProjectLiveAdapter(this,liveList);
    recyclerView.setAdapter(liveAdapter);
    recyclerView.setOnLoadMoreListener(this);
    recyclerView.setOnRefreshListener(this);

    liveAdapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<LiveListPage.LiveListItem>() {
      @Override
      public void onItemClick(int position, LiveListPage.LiveListItem data) {
        BatchLiveRequest.requestMeetingSchedule(data.azMeetingOpenId,ProjectListActivity.this);
        // Stored for onScheduleLoaded, which passes it in the bundle to the schedule screen. A
        // later tap overwrites it.
        meetingOpenId = data.azMeetingOpenId;
      }
    });
  }

  @Override
  public void onLoadMore(int lastVisibleItem, int firstVisibleItem, int itemCount) {
    // With nextId at -1 or below there is no next page, so the loading footer and refresh state
    // are cleared instead of sending a request.
    if(nextId > -1){
      ProjectLiveRequest.requestLoadMore(nextId,projectId,this);
    }else{
      recyclerView.hideLoading();
      recyclerView.onRefreshComplete();
    }
  }

  @Override
  public boolean canRefresh(PullDownRefreshLayout p, View content, View targetView) {
    // Pull-down is offered only while the list is scrolled to its top.
    return recyclerView.isAtTop();
  }

  @Override
  public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
    nextId = -1;
    ProjectLiveRequest.requestRefresh(nextId,projectId,this);
  }

  @Override
  public void onLiveListLoaded(LiveListPage data) {
    nextId = data.nextId;
    liveList.clear();
    liveList.addAll(data.list);
    liveAdapter.notifyDataSetChanged();

  }

  @Override
  public void onLiveListLoadedMore(LiveListPage data) {
    nextId = data.nextId;
    liveList.addAll(data.list);
    liveAdapter.notifyDataSetChanged();
  }

  @Override
  public void onScheduleLoaded(List<LiveBean> schedule) {
    // A null or empty schedule does nothing, so the tap has no visible effect.
    if(schedule != null && schedule.size()>0){

      // Stop as soon as any live requires login or verification first
      for(LiveBean bean : schedule){

        // The first entry whose check returns true stops the whole launch. For example, with three
        // entries where only the second needs login, nothing opens.
        if(checkLoginAndVerify(bean.needLogin == 1, bean.needVertify == 1)){
          return;
        }
      }

      // Copied into an ArrayList because putParcelableArrayList takes that type.
      ArrayList<LiveBean> livelist = new ArrayList<LiveBean>();
      livelist.addAll(schedule);
      Bundle bundle = new Bundle();
      bundle.putString("meeting_opeanid",meetingOpenId);
      bundle.putParcelableArrayList("meeting_schedule",livelist);
      openActivityWithArgs(ScheduleVideoLiveActivity.class,bundle);
    }
  }
}
