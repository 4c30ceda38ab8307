/*
 * Shows the goods of one category as a scrolling list and opens a detail screen for a tapped item.
 * initData loads page 1, and each load-more event asks for the next page until the server's page
 * count is reached. Replies arrive through showFirstPage and appendPage, and both refresh pageNum
 * and pages from the server. The items list is owned here and handed to the adapter, so it must be
 * changed in place and followed by notifyDataSetChanged.
 */
package cn.lanvelio.doctor.business.center.store.commodity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.commodity.detail.CommodityDetailFragment;
import cn.lanvelio.doctor.business.model.store.GoodsPageBean;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;

public class CommodityListFragment extends BaseFragment implements CommodityListView, LYRecyclerView.OnLoadMoreListener, GroupedRecyclerAdapter.OnItemClickListener<GoodsPageBean.GoodsItem> {


    /**
     * Last page number the server returned; pages holds the server's total page count.
     */
    private int pageNum;
    private int pages;
    private LYRecyclerView recyclerView;
    /**
     * This is the same list instance the adapter reads; replacing it instead of mutating it would
     * leave the adapter showing stale data.
     */
    private ArrayList<GoodsPageBean.GoodsItem> items = new ArrayList<GoodsPageBean.GoodsItem>();
    private CommodityAdapter adapter;

    private long categoryId;

    public CommodityListFragment() {
        super(R.layout.fragment_commodity_list);
    }

    @Override
    public void initView() {

        Bundle bd = getArguments();
        // Without arguments, categoryId stays 0 and that value is sent with every request.
        if (bd!=null){
            categoryId = bd.getLong("categoryId");
        }
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommodityAdapter(getActivity(), items);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapterAppointPrompt(adapter);

        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        CommodityListCallback.loadFirstPage(categoryId,this);

    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "QuestionListFragment";
    }

    @Override
    public void onItemClick(int id, GoodsPageBean.GoodsItem item) {

        CommodityDetailFragment fragment = new CommodityDetailFragment();
        Bundle bundle = new Bundle();
        // The detail screen receives only the item's gcode, under the "gcode" key.
        bundle.putString("gcode", item.gcode);
        fragment.setArguments(bundle);
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), fragment, "CommodityDetailFragment");
    }

    @Override
    public void showFirstPage(GoodsPageBean page) {
        pages = page.pages;
        pageNum = page.pageNum;
        // The list is cleared first so a repeated first-page load does not duplicate items.
        items.clear();
        items.addAll(page.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPage(GoodsPageBean page) {
        pages = page.pages;
        pageNum = page.pageNum;
        items.addAll(page.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(int firstVisible, int visibleCount, int totalCount) {
        // Example: with pages 3 and pageNum 2, page 3 is requested; once that reply sets pageNum
        // to 3, further scrolls only stop the loading indicator.
        if (pages > pageNum) {
            CommodityListCallback.loadPage(categoryId, pageNum + 1, this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }


}
