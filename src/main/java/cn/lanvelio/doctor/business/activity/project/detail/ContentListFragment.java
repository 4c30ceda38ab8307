/*
 * Shows the paged course list of one project and opens the matching live or study page when an
 * item is tapped. initData reads the project type and number from the fragment arguments and asks
 * for page 1. Reaching the end of the list asks for the next page while fewer items are held than
 * the server's total. onProjectLoaded merges each returned page into the shared items list that
 * the adapter displays. pageNum and totalCount are both reset from every response, so the server's
 * page number decides whether the list is replaced or extended.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;

public class ContentListFragment extends BaseFragment implements ProjectDetailView,GroupedRecyclerAdapter.OnItemClickListener<ProjectBean.CoursePage.CourseItem> {

    private ProjectContentAdapter contentAdapter;
    /**
     * Backing list handed to the adapter in initView; it is changed in place and the adapter is
     * notified, so reassigning it would detach the adapter from the data.
     */
    private ArrayList<ProjectBean.CoursePage.CourseItem> items = new ArrayList<>();
    private int totalCount;
    private int pageNum = 1;
    private int projectType;
    private String projectNo;

    private LYRecyclerView recyclerView;
    private View emptyLayout;

    public static final String PROJECT_TYPE_KEY = "project_type";
    public static final String PROJECT_NO_KEY = "project_No";

    public ContentListFragment() {
        super(R.layout.content_list_fragment_layout);
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.body);
        emptyLayout = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contentAdapter = new ProjectContentAdapter(getContext(), items,  R.layout.project_content_item_layout);
        recyclerView.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(this);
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
                // Example with a total of 25 and the service's page size of 10: after pages 1 and
                // 2 the list holds 20 < 25, so page 3 is requested. After page 3 it holds 25, so
                // this branch only stops the loading footer.
                if(items.size() < totalCount) {
                    pageNum ++;
                    ProjectDetailRequest.requestLoadMore(projectType,projectNo,pageNum,ContentListFragment.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return "ContentListFragment";
    }

    @Override
    public void onItemClick(int viewId, ProjectBean.CoursePage.CourseItem item) {
        switch (viewId) {
            case R.id.item_layout:
                // doAuthControl returning true blocks the action, so navigation happens only when
                // it returns false for this item's login and verification flags.
                if(!doAuthControl(item.needLogin == 1,item.needVertify ==1)) {
                    // Status 0 and 3 open the live video page by open id, and 1 and 2 open
                    // StudyActivity with different page flags. Any other status shows an
                    // unsupported-type toast and returns before starting anything.
                    if(item.status == 0 || item.status == 3) {
                        Bundle bundle = new Bundle(1);
                        bundle.putString("openId", item.openId);
                        goNextActivity(VideoLiveActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(getActivity(),StudyActivity.class);
                        if(item.status == 1) {
                            intent.putExtra("page_flag", 4100);
                        } else if(item.status == 2) {
                            intent.putExtra("page_flag", 4099);
                        } else {
                            showToastShort("暂不支持的资源类型");
                            return;
                        }
                        intent.putExtra( "question_openid", item.openId);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onProjectLoaded(ProjectBean model) {
        // 首次加载 / 加载更多 返回接口
        emptyLayout.setVisibility(View.GONE);
        recyclerView.onRefreshComplete();
        totalCount = model.contentCourse.total;
        // The server's page number replaces the local one, so a load-more answered with page 1
        // clears the list instead of appending to it.
        pageNum = model.contentCourse.pageNum;
        // Page 1 or lower replaces the list; later pages append. A missing course list adds
        // nothing.
        if(model.contentCourse.pageNum <= 1) {
            items.clear();
        }
        if(model.contentCourse.list != null) {
            items.addAll(model.contentCourse.list);
        }
        if(items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        contentAdapter.notifyDataSetChanged();
    }

}
