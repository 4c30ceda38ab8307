/*
 * Shows a paged, pull-to-refresh list of the user's own columns. It follows ExpertListFragment's
 * flow but uses MyColumnParams, an ExpertColumnListLoader and MyColumnForExpertList events. Every
 * click opens MyColumnDetailActivity. Pull refresh also starts a ColumnDataCallback load alongside
 * reloading page 1.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.main.ColumnDataCallback;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.business.model.column.expert.MyColumnForExpertList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

//我的栏目页
public class MyColumnFragment extends BaseFragment {

    private LYRecyclerView list;
    private ColumnAdapter adapter;
    /**
     * This is the adapter's backing list, changed in place; replacing the instance would detach it
     * from the adapter.
     */
    private ArrayList<ColumnExpert> items = new ArrayList<>();
    private MyColumnParams requestParams;
    private ExpertColumnListLoader requestCallback;
    private static final String PAGE_KEY = "ColumnListFragmentMain";
    /**
     * Copied from the last successful response; while both are 0, load-more only stops the
     * indicators.
     */
    private int pages;
    private int pageNum;
    private static final String TAG_ID_KEY = "tag_id";

    public MyColumnFragment() {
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
        // ColumnAdapter hides the subscribed badge on every row, so this list shows no
        // subscription state.
        adapter = new ColumnAdapter(getActivity(), items, R.layout.column_item_list_for_member);
        list.setAdapter(adapter);
        requestParams = new MyColumnParams();
        requestCallback = new ExpertColumnListLoader();
    }

    private GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert>() {
        @Override
        public void onItemClick(int type, ColumnExpert expert) {
            // There is no subscription check here: every item opens the detail screen with its id
            // under "id".
            Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
            intent.putExtra("id", expert.getId());
            startActivity(intent);
        }
    };

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);

        list.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i, int i1, int i2) {
                // For example, pages 2 and pageNum 1 request page 2; once pageNum reaches pages,
                // only the indicators are stopped.
                if (pages > pageNum) {
                    requestParams.setPageNum(pageNum + 1);
                    requestCallback.loadExpertColumns(requestParams);
                } else {
                    list.hideLoading();
                    list.onRefreshComplete();
                }
            }
        });

        list.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View view, View view1) {
                // Pull refresh is allowed only when the list is at its top.
                return list.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                requestParams.setPageNum(1);
                requestCallback.loadExpertColumns(requestParams);
                // Every pull refresh also starts a separate ColumnDataCallback load built with
                // request code 9235.
                new ColumnDataCallback(9235).load();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop; the isRegistered guard stops a
        // second registration.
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
        // When offline on first resume, a retry button replaces the loading state and reuses the
        // current params.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            list.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCallback.loadExpertColumns(requestParams);
                        }
                    });
        } else {
            requestCallback.loadExpertColumns(requestParams);
            list.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        list.hideLoading();
        list.onRefreshComplete();
        // Later resumes reload page 1 only when the list is empty.
        if (items.size() == 0) {
            requestParams.setPageNum(1);
            requestCallback.loadExpertColumns(requestParams);
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    /**
     * EventBus calls this on the main thread for each MyColumnForExpertList; every ret other than
     * 4 ends the loading and refresh indicators first.
     */
    public void onEventMainThread(MyColumnForExpertList columnExpertMessageList) {

        if (columnExpertMessageList.getRet() != 4) {
            list.hideLoading();
            list.onRefreshComplete();
        }
        switch (columnExpertMessageList.getRet()) {
            //加载中
            case 4:
                if (items.size() == 0) {
                    list.showLoading();
                }
                break;
            //成功
            case 0:

                pages = columnExpertMessageList.getPages();
                pageNum = columnExpertMessageList.getPageNum();
                // The requested page decides the outcome: page 1 replaces the rows and later pages
                // append.
                if (requestParams.getPageNum() == 1) {
                    items.clear();
                }
                items.addAll(columnExpertMessageList.getList());

                adapter.notifyDataSetChanged();
                break;
            //失败
            case -1:
            // For -1, 2 and 3 the message is toasted, and a retry view appears only when there are
            // no rows; other unlisted codes only stop the indicators.
            case 2:
            case 3:
                showToastShort(columnExpertMessageList.getMsg());
                if (items.size() == 0) {
                    list.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCallback.loadExpertColumns(requestParams);
                                }
                            });
                }
                break;
            //列表为空
            case 5:
                // An empty first page shows the no-subscribed-columns hint, not the generic empty
                // hint the expert list uses.
                if (requestParams.getPageNum() == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    list.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_comlumn_no_subscribed), R.drawable.empty_common);
                } else {
                    showToastShort(columnExpertMessageList.getMsg());
                }

                break;
        }
    }


}
