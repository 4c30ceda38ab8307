/*
 * Shows the paged meeting list of one project and, on a tap, fetches that meeting's live schedule
 * before opening the scheduled live page. Paging follows the course list's scheme: page 1 comes
 * from initData, and further pages are requested while the held count is below the server total.
 * onProjectLoaded replaces or appends according to the returned page number. A tap sends the
 * schedule request and stores the meeting id in meetingArgs. If every schedule entry passes the
 * viewing-rights check, onScheduleLoaded adds the schedule to the same bundle and starts
 * ScheduleVideoLiveActivity.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeetingListFragment extends BaseFragment implements LiveListCallback, ProjectDetailView, GroupedRecyclerAdapter.OnItemClickListener<ProjectBean.MeetingPage.MeetingItem> {

    private MeetingAdapter meetingAdapter;
    private ArrayList<ProjectBean.MeetingPage.MeetingItem> items = new ArrayList<>();
    private int totalCount;
    private int pageNum = 1;
    private int projectType;
    private String projectNo;
    /**
     * One bundle is reused for every tap. Each tap overwrites "meeting_opeanid" and each accepted
     * schedule overwrites "meeting_schedule", so the started activity gets whatever the latest
     * writes left in it.
     */
    private Bundle meetingArgs = new Bundle(1);

    private LYRecyclerView recyclerView;
    private View emptyLayout;

    public static final String PROJECT_TYPE_KEY = "project_type";
    public static final String PROJECT_NO_KEY = "project_No";

    public MeetingListFragment() {
        super(R.layout.content_list_fragment_layout);
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.body);
        emptyLayout = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        meetingAdapter = new MeetingAdapter(getContext(), items,  R.layout.project_content_item_layout_meeting);
        recyclerView.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        pageNum = 1;
        Bundle bundle = getArguments();
        if(bundle != null) {
            projectType = bundle.getInt(PROJECT_TYPE_KEY);
            projectNo = bundle.getString(PROJECT_NO_KEY);
            ProjectDetailRequest.requestFirstPage(projectType,projectNo,pageNum,this);
        }
    }

    @Override
    public void initListener() {
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int headerLength, int contentLength, int footerLength) {
                // The next page is asked for only while fewer items are held than the total last
                // reported by the server.
                if(items.size() < totalCount) {
                    pageNum ++;
                    ProjectDetailRequest.requestLoadMore(projectType,projectNo,pageNum,MeetingListFragment.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return "MeetingListFragment";
    }

    @Override
    public void onItemClick(int viewId, ProjectBean.MeetingPage.MeetingItem item) {
        switch (viewId) {
            case R.id.item_layout:
                // 查询批次直播
                BatchLiveRequest.requestMeetingSchedule(item.openId, this);
                meetingArgs.putString("meeting_opeanid",item.openId);
                break;
        }
    }

    @Override
    public void onProjectLoaded(ProjectBean model) {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.onRefreshComplete();
        totalCount = model.meeting.total;
        pageNum = model.meeting.pageNum;
        // Reads the meeting page of the response, not the course page. Page 1 or lower clears the
        // list, and a missing list adds nothing.
        if(model.meeting.pageNum <= 1) {
            items.clear();
        }
        if(model.meeting.list!=null) {
            items.addAll(model.meeting.list);
        }
        if(items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        meetingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScheduleLoaded(List<LiveBean> beans) {
        // 按顺序一个个判断观看权限，只要其中一个不可观看就返回
        if (beans != null && beans.size() > 0) {
            for(LiveBean s : beans) {
                boolean needLogin = s.needLogin == 1;
                boolean needVertify = s.needVertify == 1;
                // The first entry that doAuthControl rejects ends the method, so a single
                // restricted entry blocks the whole schedule.
                if(doAuthControl(needLogin,needVertify)) { // 不允许观看,返回
                    return;
                }
            }


            // 跳转到批次直播页面
            ArrayList<LiveBean> allBeans = new ArrayList<>();
            allBeans.addAll(beans);
            meetingArgs.putParcelableArrayList( "meeting_schedule", allBeans);
            goNextActivity(ScheduleVideoLiveActivity.class,meetingArgs);
        }
    }
}
