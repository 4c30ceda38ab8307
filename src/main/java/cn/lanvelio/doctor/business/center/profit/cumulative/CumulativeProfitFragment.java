/*
 * Shows paged cumulative earnings under a header that displays the total. initView builds the
 * pull-to-refresh layout, the list and an adapter with a header binder. initData creates the
 * presenter and requests the first page. Pages come back through StageCallback. onError (from
 * "init") and onSuccess (from "refresh") replace the rows, and onStart (from "loadMore") appends
 * them. earningsAll always holds the most recent page. Its pageNum and pages decide whether
 * scrolling requests more, and its total feeds the header. The adapter must exist before any
 * response arrives, because both refreshData and appendData use it.
 */
package cn.lanvelio.doctor.business.center.profit.cumulative;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.profit.ProfitDetailPage;
import cn.lanvelio.doctor.business.model.center.profit.ProfitSection;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CumulativeProfitFragment extends BaseFragment implements StageCallback, LYRecyclerView.OnLoadMoreListener {

    /**
     * The tag string differs from the class name. ProfitActivity uses it as the fragment tag, and
     * getPageKey returns it.
     */
    public static final String TAG = "ProfitCumulativeFragment";

    private PullDownRefreshLayout refreshLayout;
    private TextView availableProfitView;
    private LYRecyclerView profitList;
    private EarningsRecordAdapter adapter;
    protected GroupedRecyclerAdapter.HeaderBinder headerBinder;
    /**
     * The adapter holds this same list. Rows are changed in place and then notifyDataSetChanged is
     * called, so the field must not be reassigned.
     */
    private List<ProfitSection> items = new ArrayList<>();
    /**
     * Starts as an empty page so that earningsAll is never null before the first response. The
     * header binder and onLoadMore both read it.
     */
    private ProfitDetailPage earningsAll = new ProfitDetailPage();
    private CumulativePresenter presenter;

    public CumulativeProfitFragment() {
        super(R.layout.profit_cumulative_profit);
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
        availableProfitView = (TextView) findViewById(R.id.available_profit_money);
        profitList = (LYRecyclerView) findViewById(R.id.profit_list);
        initHeader();
        refreshLayout.setPtrHandler(refreshHandler);
        profitList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EarningsRecordAdapter(getContext(), items, R.layout.profit_cumulative_item);
        // initHeader must already have run. Otherwise a null binder would be handed to the
        // adapter.
        adapter.setListHeader(R.layout.profit_cumulative_profit_head,headerBinder);
        profitList.setAdapterAppointPrompt(adapter);
        profitList.setOnLoadMoreListener(this);
    }

    private void initHeader() {
        // Reads earningsAll each time the header binds, so the total shown is the one from the
        // last stored page.
        headerBinder = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder holder) {
                holder.setText(R.id.available_profit_money, earningsAll.getConvertEarningsAll());
            }
        };
    }

    @Override
    public void initData() {
        presenter = new CumulativePresenter(this);
        presenter.loadInit("init");

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSuccess(Object object) {
        // Refresh result: the rows are replaced.
        refreshData((ProfitDetailPage)object);
    }

    @Override
    public void onError(Object object) {
        // Initial-load result: the rows are replaced through showData.
        showData((ProfitDetailPage)object);
    }

    /**
     * 单独处理上拉加载啊
     * @param object
     */
    @Override
    public void onStart(Object object) {
        appendData((ProfitDetailPage)object);
    }

    public void showData(ProfitDetailPage cumulativeRecord) {
        refreshData(cumulativeRecord);
    }

    /**
     * Stores the page, clears the rows and refills them, then updates the adapter's reference time
     * for month labels before redrawing.
     */
    public void refreshData(ProfitDetailPage cumulativeRecord) {
        this.earningsAll = cumulativeRecord;
        items.clear();
        items.addAll(cumulativeRecord.list);
        adapter.setSysTime(cumulativeRecord.sysTime);
        adapter.notifyDataSetChanged();
    }

    public void appendData(ProfitDetailPage cumulativeRecord) {
        // Overwriting the stored page advances pageNum. For example, after page 2 of 5 arrives,
        // the next onLoadMore requests page 3. The adapter's sysTime is not updated here, so
        // appended rows use the time from the last init or refresh.
        this.earningsAll = cumulativeRecord;
        items.addAll(cumulativeRecord.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    private PullDownRefreshListener refreshHandler = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout frame) {
            presenter.loadRefresh("refresh");
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
            // A pull only starts a refresh while the list is scrolled to the top.
            return profitList.isAtTop();
        }
    };

    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // More pages exist only while pages is greater than pageNum. With pages 3 and pageNum 3,
        // no request is sent and the loading footer is closed.
        if (earningsAll.pages > earningsAll.pageNum) {
            presenter.loadPage("loadMore",earningsAll.pageNum + 1);
        }else {
            // 数据加载完了
            profitList.hideLoading();
            profitList.onRefreshComplete();
        }
    }
}
