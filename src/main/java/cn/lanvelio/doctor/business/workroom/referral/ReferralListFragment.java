/*
 * Shows the paged list of referral cases. The first page, pull-to-refresh, scroll-to-end and the
 * refresh event all go through ReferralListLoader with the shared pageBean. Every response returns
 * to onListLoaded, which replaces the rows on page 1 and appends them otherwise. Tapping a row
 * opens the case screen. The title's right button opens CreateReferralFragment, whose successful
 * commit posts a RefreshReferralEvent that reloads page 1.
 */
package cn.lanvelio.doctor.business.workroom.referral;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.CaseListPage;
import cn.lanvelio.doctor.business.studio.transfer.treatment.TransferTreatmentActivity;
import cn.lanvelio.doctor.business.workroom.referral.create.CreateReferralFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 转诊列表页面
 */

public class ReferralListFragment extends BaseFragment implements ReferralListView, GroupedRecyclerAdapter.OnItemClickListener<CaseListPage.CaseItem2> {

    public static final String TAG = "ReferralListFragment";
    private ViewTitle titleView;
    private LYRecyclerView recyclerView;
    /**
     * Handed to the adapter at construction and then changed in place; each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CaseListPage.CaseItem2> dataList = new ArrayList<>();
    private ReferralAdapter adapter;
    /**
     * One paging request object reused by every load; its page number is set just before each
     * request.
     */
    private BasePageBean pageBean = new BasePageBean();
    /**
     * Both are taken from the last response and decide whether another page may be requested.
     */
    private int totalPages;
    private int currentPage;

    public ReferralListFragment() {
        super(R.layout.common_list_fragment_layout);
    }

    @Override
    public void initView() {
        titleView = viewHelper.getView(R.id.title);
        titleView.setCenterText(getResources().getString(R.string.studio_referral_list));
        titleView.setRightText(getResources().getString(R.string.studio_create_referral));
        recyclerView = viewHelper.getView(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReferralAdapter(getContext(), dataList, R.layout.item_affair);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        recyclerView.setEmptyDataPromptString(getString(R.string.event_data_empty_list_message));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Sends whatever page number pageBean holds, so callers that reload set it to 1 first.
        ReferralListLoader.loadFirstPage(pageBean, this);
    }

    @Override
    public void initListener() {
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalCount) {
                // Example: pages=3 and pageNum=2 request page 3; once page 3 has loaded, 3 > 3
                // fails and the spinner is stopped instead. Loading also stops once more than 1000
                // rows are held.
                if (totalPages > currentPage && dataList.size() <= 1000) {
                    pageBean.setPageNum(currentPage + 1);
                    ReferralListLoader.loadNextPage(pageBean, ReferralListFragment.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pull2RefreshLayout, View targetView, View refreshHeaderView) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pull2RefreshLayout) {
                pageBean.setPageNum(1);
                ReferralListLoader.refreshPages(pageBean, ReferralListFragment.this);
            }
        });
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new CreateReferralFragment(), CreateReferralFragment.TAG);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onItemClick(int position, CaseListPage.CaseItem2 data) {
        Intent intent = new Intent(getContext(), TransferTreatmentActivity.class);
        // The case id is the only extra the opened screen gets; its result comes back to
        // onActivityResult.
        intent.putExtra("id", data.id);
        startActivityForResult(intent, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from that screen reloads the list from the first page.
        if (resultCode == 100) {
            pageBean.setPageNum(1);
            initData();
        }
    }

    @Override
    public void onListLoaded(CaseListPage bean) {
        recyclerView.onRefreshComplete();
        this.totalPages = bean.pages;
        this.currentPage = bean.pageNum;
        // Page 1 covers the first load, pull-to-refresh and the event-driven reload, so the old
        // rows are dropped before the new ones are added.
        if (bean.pageNum == 1) {
            dataList.clear();
        }
        dataList.addAll(bean.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event handler below is reached only while registered, from onStart to onStop; the
        // isRegistered checks prevent a double register or unregister.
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

    /**
     * EventBus calls this on the main thread; it resets to page 1 and refreshes, as
     * pull-to-refresh does.
     */
    public void onEventMainThread(RefreshReferralEvent event) {
        pageBean.setPageNum(1);
        ReferralListLoader.refreshPages(pageBean, ReferralListFragment.this);
    }
}
