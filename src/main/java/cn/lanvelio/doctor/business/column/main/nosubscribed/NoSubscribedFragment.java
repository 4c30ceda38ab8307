/*
 * Shows a paged, pull-to-refresh list of columns through NoSubscribedAdapter. It asks
 * NoSubscribedPresenter for pages and receives NoSubscribedList events on the main thread, which
 * fill the items list the adapter shows. The page number in params tells the response handler
 * whether to replace or append. The fragment is registered on EventBus only between onStart and
 * onStop, so results posted while it is stopped are not received; onUpdateResume reloads if the
 * list is still empty.
 */
package cn.lanvelio.doctor.business.column.main.nosubscribed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.business.model.column.common.NoSubscribedList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NoSubscribedFragment extends BaseFragment {

    private LYRecyclerView listView;
    private NoSubscribedAdapter adapter;
    private NoSubscribedParams params;
    private NoSubscribedPresenter presenter;
    /**
     * Total pages and the loaded page number from the last successful response; load-more uses
     * both.
     */
    private int totalPages;
    private int pageNum;
    private ArrayList<ColumnExpert> items = new ArrayList<>();
    private static final String TAG = "ColumnNosubscribedFragmentMain";

    public NoSubscribedFragment() {
        super(R.layout.column_fragment_nosubscribed);
    }

    @Override
    public void initView() {
        listView = viewHelper.findViewById(R.id.list);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        adapter = new NoSubscribedAdapter(getActivity(), items, R.layout.column_item_no_subscribed);
        listView.setAdapter(adapter);
        params = new NoSubscribedParams();
        presenter = new NoSubscribedPresenter();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int andScrollState, int lastVisibleItem, int totalItemCount) {
                // More pages are fetched while the total exceeds the loaded page. For example,
                // with 4 pages total and page 4 loaded, no request is sent and the loading footer
                // is cleared.
                if (totalPages > pageNum) {
                    params.setPageNo(pageNum + 1);
                    presenter.loadList(params);
                } else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout parent, View header, View target) {
                // Refresh is allowed only from the top of the list.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout layout) {
                params.setPageNo(1);
                presenter.loadList(params);
            }
        });
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Without a network, an error with a retry button takes the place of the first request.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadList(params);
                }
            });
        } else {
            // The first load starts at page 1 so its result replaces the list.
            params.setPageNo(1);
            presenter.loadList(params);
            listView.showLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is a plain register, not a sticky one, so only events posted after onStart are
        // received.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        listView.hideLoading();
        listView.onRefreshComplete();
        // An empty list on return, for example after a failure or after events were missed while
        // stopped, triggers a fresh page-1 load.
        if (items.size() == 0) {
            params.setPageNo(1);
            presenter.loadList(params);
        }
    }

    public void onEventMainThread(NoSubscribedList noSubscribedList) {
        // Every ret except 4, which the presenter posts when a request starts, ends the loading
        // and refresh indicators.
        if(noSubscribedList.getRet() != 4){
            listView.hideLoading();
            listView.onRefreshComplete();
        }
        switch (noSubscribedList.getRet()) {
            // These codes come from the presenter's onFailed. A retry screen appears only when
            // nothing is loaded yet.
            case -1:
            case 2:
            case 3:
                showToastShort(noSubscribedList.getMsg());
                if (items.size() == 0) {
                    listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.loadList(params);
                        }
                    });
                }
                break;
            case 0:
                // A successful page stores the paging state, then replaces the list for page 1 and
                // appends for later pages.
                totalPages = noSubscribedList.getPages();
                pageNum = noSubscribedList.getPageNum();
                if (params.getPageNo() == 1) {
                    items.clear();
                }
                items.addAll(noSubscribedList.getList());
                adapter.notifyDataSetChanged();
                break;
            case 5:
                // Ret 5 means the presenter got no list data. On page 1 the list is cleared and an
                // empty hint is shown; later pages only toast the message.
                if (params.getPageNo() == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                    return;
                }
                showToastShort(noSubscribedList.getMsg());
                break;
            case 4:
                // Loading shows only on an empty list, so refreshes keep the existing rows on
                // screen.
                if (items.size() == 0) {
                    listView.showLoading();
                }
                break;
        }
    }

    private GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert>() {
        @Override
        public void onItemClick(int viewId, ColumnExpert data) {
            // 进入专栏详情
            Bundle bundle = new Bundle();
            // The column id is passed as a long under "columnId" to ColumnIntroductionActivity.
            bundle.putLong("columnId", data.getId());
            goNextActivity(ColumnIntroductionActivity.class, bundle);
        }
    };

    @Override
    protected String getPageKey() {
        return TAG;
    }

}
