/*
 * Shows the paged outpatient appointment list. initView sets up the recycler with an
 * AppointmentAdapter over the items list. initData and the pull-down and load-more listeners
 * request pages through AppointmentListLoader, passing this fragment as the AppointmentView. Every
 * loaded page comes back to onAppointmentPageLoaded, which records the paging state and either
 * replaces or extends items. pageBean is one mutable object whose pageNum is set before each
 * request.
 */
package cn.lanvelio.doctor.business.workroom.appointment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.ReferralPage;
import cn.lanvelio.doctor.business.studio.reservation.ReservationActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;

/**
 * 门诊列表
 */
public class AppointmentListFragment extends BaseFragment implements AppointmentView,
        GroupedRecyclerAdapter.OnItemClickListener<ReferralPage.ReferralRecord> {

    public static final String TAG = "AppointmentListFragment";

    private LYRecyclerView recyclerView;
    private AppointmentAdapter adapter;
    /**
     * Copied from the last loaded page; together with currentPage it decides whether load-more
     * fetches another page.
     */
    private int totalPages;
    private int currentPage;
    private ArrayList<ReferralPage.ReferralRecord> items = new ArrayList<>();
    private BasePageBean pageBean = new BasePageBean();

    public AppointmentListFragment() {
        super(R.layout.common_list_fragment_layout);
    }

    @Override
    public void initView() {
        ((ViewTitle) viewHelper.findView(R.id.title)).setCenterText(getResources().getString(R.string
                .studio_appointment_list));
        recyclerView = viewHelper.findView(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppointmentAdapter(getContext(), items, R.layout.item_affair);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable
                .empty_common));
        recyclerView.setEmptyDataPromptString(getString(R.string.event_data_empty_list_message));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        AppointmentListLoader.loadInitial(pageBean, this);
    }

    @Override
    public void initListener() {
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisibleItem, int totalItemCount, int visibleItemCount) {
                // Fetches the next page only while pages remain and no more than 1000 rows are
                // held. For example, pages 4 with currentPage 2 requests page 3, while currentPage
                // 4 only stops the loading indicators.
                if (totalPages > currentPage && items.size() <= 1000) {
                    pageBean.setPageNum(currentPage + 1);
                    AppointmentListLoader.loadMore(pageBean, AppointmentListFragment.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }

            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout refreshLayout, View content, View
                    control) {
                // Pull-down refresh may start only when the list is scrolled to the top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout refreshLayout) {
                // Resetting to page 1 makes the loaded handler clear items before adding the fresh
                // rows.
                pageBean.setPageNum(1);
                AppointmentListLoader.refresh(pageBean, AppointmentListFragment.this);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onAppointmentPageLoaded(ReferralPage referralPage) {
        // Uses recyclerView and adapter from initView, so a page must not arrive before the view
        // is set up.
        recyclerView.onRefreshComplete();
        totalPages = referralPage.pages;
        currentPage = referralPage.pageNum;
        // Clearing depends on the page number in the response, not on which request was made. Any
        // response for page 1 replaces the list, and any later page is appended to it.
        if (referralPage.pageNum == 1) {
            items.clear();
        }
        items.addAll(referralPage.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(int groupPosition, ReferralPage.ReferralRecord child) {
        Intent i = new Intent(getContext(), ReservationActivity.class);
        // Opens the reservation screen for the clicked record's id.
        i.putExtra("id", child.id);
        startActivityForResult(i, 0);
    }
}
