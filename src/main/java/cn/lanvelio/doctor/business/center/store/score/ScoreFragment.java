/*
 * Shows the user's score total and a history list that can be pulled down to refresh and scrolled
 * to load more. initData and pull-to-refresh both request the first page and replace the list and
 * the total. Load-more uses the last shown entry's serId as a cursor and appends the reply. The
 * items list is shared with the adapter and changed in place.
 */
package cn.lanvelio.doctor.business.center.store.score;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragment extends BaseFragment implements ScoreView, LYRecyclerView.OnLoadMoreListener {

    private PullDownRefreshLayout refreshLayout;
    private TextView integralView;
    private LYRecyclerView recyclerView;

    private ScoreAdapter adapter;
    private List<LvDouBean.ScoreHistoryItem> items = new ArrayList<LvDouBean.ScoreHistoryItem>();

    @Override
    public void onLoadMore(int firstVisible, int visibleCount, int totalCount) {
        // With no items there is no cursor, so the loading indicator is stopped instead of a
        // request being sent.
        if (!items.isEmpty()) {
            long nextId = items.get(items.size() - 1).serId;
            ScoreCallback.loadMore(nextId, this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    public ScoreFragment() {
        super(R.layout.fragment_lvdou);
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
        integralView = (TextView) findViewById(R.id.integral);
        recyclerView = (LYRecyclerView) findViewById(R.id.recycler_view);

        refreshLayout.setPtrHandler(refreshHandler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows use the item_lvdou layout.
        adapter = new ScoreAdapter(getContext(), items, R.layout.item_lvdou);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        ScoreCallback.loadInitial(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "LvDouFragment";
    }

    @Override
    public void showInitial(LvDouBean lvDou) {
        // The first load behaves exactly like a refresh: it sets the total and replaces the list.
        showRefreshed(lvDou);
    }

    @Override
    public void showRefreshed(LvDouBean lvDou) {
        integralView.setText(String.valueOf(lvDou.score));
        items.clear();
        items.addAll(lvDou.scoreHis);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPage(LvDouBean lvDou) {
        // Only the history is appended; the displayed total keeps its earlier value.
        items.addAll(lvDou.scoreHis);
        adapter.notifyDataSetChanged();
    }

    private PullDownRefreshListener refreshHandler = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout ptr) {
            ScoreCallback.loadRefresh(ScoreFragment.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
            // Pull-down refresh is allowed only when the list is scrolled to its top, so a pull
            // while the list is scrolled down does not trigger it.
            return recyclerView.isAtTop();
        }
    };


}
