/*
 * Shows the paged list of collected projects, with pull-down refresh and load-more. The projects
 * list is shared with the adapter, so showProjects updates it in place and then notifies the
 * adapter. pageBean carries the page number the presenter sends, while totalPages and currentPage
 * hold what the last response reported. initData must run before initListener, because the
 * listener setup uses the adapter created there.
 */
package cn.lanvelio.doctor.business.activity.project.collection;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.project.detail.ProjectDetailActivity;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectListResult;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectModel;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter.OnItemClickListener;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目收藏页
 */
public class ProjectCollectionFragment extends BaseFragment implements ProjectCollectionView {

    private LYRecyclerView listView;
    private ProjectCollectionAdapter adapter;
    /**
     * Every request shares this object; refresh and load-more overwrite its page number before
     * calling the presenter.
     */
    private BasePageBean pageBean = new BasePageBean();
    /**
     * Taken from the latest response; load-more compares it with currentPage to decide whether
     * another page exists.
     */
    private int totalPages;
    private int currentPage;
    private List<ProjectModel> projects = new ArrayList<>();
    private OnItemClickListener<ProjectModel> itemClickListener = new OnItemClickListener<ProjectModel>() {
        @Override
        public void onItemClick(int position, ProjectModel model) {
            // A tapped project opens ProjectDetailActivity with the model under the extra key
            // data.
            Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
            intent.putExtra("data", model);
            startActivity(intent);
        }
    };

    public ProjectCollectionFragment() {
        super(R.layout.project_collection_fragment_list);
    }

    @Override
    public void initView() {
        listView = viewHelper.findView(R.id.body);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        adapter = new ProjectCollectionAdapter(getActivity(), projects, R.layout.project_collection_item_fragment);
        listView.setAdapterAppointPrompt(adapter);
        listView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        listView.setEmptyDataPromptString(getString(R.string.event_data_empty_list_message));
        ProjectCollectionPresenter.loadInit(pageBean, this);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        //下拉刷新
        listView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View header, View footer) {
                // Refresh is offered only while the list is scrolled to the top.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout) {
                pageBean.setPageNum(1);
                ProjectCollectionPresenter.loadRefresh(pageBean, ProjectCollectionFragment.this);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page, int total_page, int total_count) {
                // The listener's own arguments are ignored. For example, with 3 pages and page 2
                // loaded it asks for page 3; once page 3 is loaded it only stops the loading
                // indicators.
                if (totalPages > currentPage) {
                    pageBean.setPageNum(currentPage + 1);
                    ProjectCollectionPresenter.loadMore(pageBean, ProjectCollectionFragment.this);
                } else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void showProjects(ProjectListResult projectListResult) {
        // Ends the refresh indicator for initial, refresh and load-more responses alike.
        listView.onRefreshComplete();
        totalPages = projectListResult.getPages();
        currentPage = projectListResult.getPageNum();
        // A request for page 1 replaces the list; any other page appends to it.
        if (pageBean.getPageNum() == 1) {
            projects.clear();
        }
        projects.addAll(projectListResult.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageKey() {
        return "ProjectCollectionFragment";
    }
}
