/*
 * Shows a paged, pull-to-refresh list of expert columns. initData builds the adapter over the
 * shared items list and creates the request params and callback. Loads start from the first
 * resume, pull refresh, load-more, retry buttons and an OK result from the introduction screen.
 * Results come back as ColumnExpertList events, delivered only while the fragment is started.
 * onEventMainThread updates the paging state, replaces or appends items, and chooses the loading,
 * error or empty view from ret.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpertList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

//专家栏目页
public class ExpertListFragment extends BaseFragment {

    private LYRecyclerView list;
    private ExpertAdapter adapter;
    /**
     * This is the adapter's backing list: it is changed in place and then notifyDataSetChanged is
     * called, so it must never be replaced by another instance.
     */
    private ArrayList<ColumnExpert> items = new ArrayList<>();
    private ExpertListParams requestParams;
    private ExpertListCallback requestCallback;
    private static final String PAGE_KEY = "ColumnListFragmentMain";
    /**
     * Copied from the last successful response; both are 0 before the first success, so load-more
     * only stops the indicators until a page has arrived.
     */
    private int pages;
    private int pageNum;

    public ExpertListFragment() {
        super(R.layout.column_fragment_expert_list);
    }

    @Override
    public void initView() {
        list = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(manager);
        adapter = new ExpertAdapter(getActivity(), items, R.layout.column_item_list_for_member);
        list.setAdapter(adapter);
        requestParams = new ExpertListParams();
        requestCallback = new ExpertListCallback();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5378 is the request code given to goNextActivityForResult below; an OK result clears the
        // rows and reloads from page 1.
        if (requestCode == 5378 && resultCode == Activity.RESULT_OK) {
            if (items != null) {
                items.clear();
            }
            requestParams.setPageNum(1);
            requestCallback.loadExperts(requestParams);
        }
    }

    private GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert>() {
        @Override
        public void onItemClick(int type, ColumnExpert expert) {
            // A subscribed column opens the detail screen with its id under "id"; any other opens
            // the introduction screen for a result, so an OK result there triggers a reload.
            if (expert.isSubscribed()) {
                Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                intent.putExtra("id", expert.getId());
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("columnId", expert.getId());
                bundle.putBoolean("isFromColumnOwnerPage", true);
                goNextActivityForResult(ColumnIntroductionActivity.class, bundle, 5378);
            }
        }
    };

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);

        list.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i, int i1, int i2) {
                // For example, pages 3 and pageNum 2 request page 3; pages 3 and pageNum 3 only
                // stop the loading and refresh indicators.
                if (pages > pageNum) {
                    requestParams.setPageNum(pageNum + 1);
                    requestCallback.loadExperts(requestParams);
                } else {
                    list.hideLoading();
                    list.onRefreshComplete();
                }
            }
        });

        list.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View view, View view1) {
                // Pull refresh is allowed only when the list is scrolled to its top.
                return list.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                // Page 1 makes the success branch clear items before adding, so the refresh
                // replaces the list instead of appending.
                requestParams.setPageNum(1);
                requestCallback.loadExperts(requestParams);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration runs from onStart to onStop, so events posted while the fragment is stopped
        // are not delivered here; the isRegistered guard avoids registering twice.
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

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // When offline on first resume, a retry button is shown instead of loading, and the retry
        // reuses the current params.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            list.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCallback.loadExperts(requestParams);
                        }
                    });
        } else {
            // The callback's onStart event (ret 4) also shows loading, but only while the list is
            // empty.
            requestCallback.loadExperts(requestParams);
            list.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        list.hideLoading();
        list.onRefreshComplete();
        // Later resumes only refresh the views and end the indicators; they reload page 1 only
        // when nothing is shown.
        if (items.size() == 0) {
            requestParams.setPageNum(1);
            requestCallback.loadExperts(requestParams);
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    /**
     * EventBus calls this on the main thread for each posted ColumnExpertList. Every ret other
     * than 4 ends the loading and refresh indicators first.
     */
    public void onEventMainThread(ColumnExpertList columnExpertList) {

        if (columnExpertList.getRet() != 4) {
            list.hideLoading();
            list.onRefreshComplete();
        }
        switch (columnExpertList.getRet()) {
            //加载中
            case 4:
                if (items.size() == 0) {
                    list.showLoading();
                }
                break;
            //成功
            case 0:

                pages = columnExpertList.getPages();
                pageNum = columnExpertList.getPageNum();
                // This tests the page that was requested, not the page in the response: page 1
                // replaces the rows and any later page appends.
                if (requestParams.getPageNum() == 1) {
                    items.clear();
                }
                items.addAll(columnExpertList.getList());
                adapter.notifyDataSetChanged();
                break;
            //失败
            case -1:
            // For -1, 2 and 3 the message is toasted, and the error view with retry appears only
            // when no rows are shown; ret values not listed here only stop the indicators.
            case 2:
            case 3:
                showToastShort(columnExpertList.getMsg());
                if (items.size() == 0) {
                    list.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCallback.loadExperts(requestParams);
                                }
                            });
                }
                break;
            //列表为空
            case 5:
                // An empty first page clears the rows and shows the empty image; an empty later
                // page keeps the existing rows and only shows a toast.
                if (requestParams.getPageNum() == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    list.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                } else {
                    showToastShort(columnExpertList.getMsg());
                }

                break;
        }
    }


}
