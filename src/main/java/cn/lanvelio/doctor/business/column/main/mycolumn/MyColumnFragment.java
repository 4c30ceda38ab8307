/*
 * Shows the subscribed column courses as a paged, pull-to-refresh list. Requests go through a
 * SubscribeCallback, and results come back as EventBus events handled on the main thread. These
 * events fill the items list that the adapter displays. The params object holds the page being
 * requested, and the response handler reads it to decide whether to replace or append. Tapping a
 * row records its position; when the fragment resumes, a related-number request for that column
 * refreshes its update and answer counts, and live-status events update the matching course in
 * place.
 */
package cn.lanvelio.doctor.business.column.main.mycolumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.column.common.ColumnCourseItem;
import cn.lanvelio.doctor.business.model.column.common.SubscribedList;
import cn.lanvelio.doctor.business.model.column.expert.ColumnRelatedNum;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyColumnFragment extends BaseFragment {
    private LYRecyclerView listView;
    private MyColumnAdapter adapter;
    private MyColumnParams params;
    private SubscribeCallback presenter;
    private ViewTitle titleView;
    /**
     * Paging state from the last successful response: the total page count and the page number
     * just loaded.
     */
    private int totalPages;
    private int pageNum;
    /**
     * This list is given to the adapter at creation. Every change to it here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<ColumnCourseItem> items = new ArrayList<>();
    /**
     * Stays true until the first successful page arrives; while it is true, a ret 4 event shows
     * the loading view.
     */
    private boolean firstLoad = true;

    /**
     * Position of the last tapped row, or -1 when none is pending. It links a later
     * ColumnRelatedNum result to that row.
     */
    private int selectedPosition = -1;

    public MyColumnFragment() {
        super(R.layout.column_fragment_my_column);
    }

    @Override
    public void initView() {
        titleView = viewHelper.findViewById(R.id.view_title);
        listView = viewHelper.findViewById(R.id.list);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        adapter = new MyColumnAdapter(getActivity(), items, R.layout.column_item_my_column, this);
        listView.setAdapter(adapter);
        params = new MyColumnParams();
        presenter = new SubscribeCallback(9241);
        Bundle bundle = getArguments();
        // The boolean argument under "data" shows or hides the title bar. With no arguments, the
        // bar keeps its layout visibility.
        if (bundle != null)
            titleView.setVisibility(bundle.getBoolean("data") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        adapter.setonItemClickListenerPosition(itemClickListener);
        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int andScrollState, int lastVisibleItem, int totalItemCount) {
                // More pages remain only while the server's total exceeds the loaded page; for
                // example, 3 pages with page 2 loaded requests page 3. Otherwise the loading
                // footer and refresh state are cleared so the list does not stay busy.
                if (totalPages > pageNum) {
                    params.setPageNo(pageNum + 1);
                    presenter.requestSubscribed(params);
                } else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout parent, View header, View target) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout layout) {
                // Setting page 1 makes the next successful response replace the list instead of
                // appending to it.
                params.setPageNo(1);
                presenter.requestSubscribed(params);
            }
        });
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // Opens ColumnActivity with a flag bundle nested inside an outer bundle under a
                // fixed key.
                Intent intent = new Intent(getContext(),ColumnActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag",9233);
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("huitiBaseFragmentKey",bundle);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // With no network, the list shows an error with a retry button instead of sending a
        // request; the retry sends the current params.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.requestSubscribed(params);
                }
            });
        } else {
            presenter.requestSubscribed(params);
            listView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Redraws first so item changes made while away, such as the browsed state, are shown,
        // then clears any leftover loading or refresh state.
        adapter.notifyDataSetChanged();
        listView.hideLoading();
        listView.onRefreshComplete();
        // Data is reloaded only when a token is cached. An empty list restarts from page 1;
        // otherwise only the last tapped row's counts are refreshed.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            if (items.size() == 0) {
                //刷新界面
                params.setPageNo(1);
                presenter.requestSubscribed(params);
            } else {
                // The bounds check guards against the list having shrunk since the tap.
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    SubscribeCallback callback = new SubscribeCallback(9242);
                    callback.requestRelatedNum(items.get(selectedPosition).getId());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each handled type already
        // posted. The isRegistered check prevents a second registration when onStart runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering happens only in onDestroy, events keep arriving while the fragment
        // is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /******************************************************************* 总播推送******************************************************/

    public void onEventMainThread(ChangeLiveStatus event) {
        // 根据openId 匹配 直播View
        for (int position=0; position<items.size(); position++) {
            // Only the first course whose open id matches gets the new live status; the loop stops
            // there.
            ColumnCourseItem item = items.get(position);
            if (item.getCourseOpenId().equals(event.getOpenId())) {
                item.setLiveStatus(event.getLiveStatus());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /*******************************************************************数据处理******************************************************/

    public void onEventMainThread(SubscribedList subscribedList) {
        // Every result except ret 4 ends the loading and refresh indicators.
        if(subscribedList.getRet()!=4){
            listView.hideLoading();
            listView.onRefreshComplete();
        }
        switch (subscribedList.getRet()) {
            // These ret values toast the message. A full-screen error with retry appears only when
            // nothing is loaded yet, so an error on a later page keeps the rows already shown.
            case -1:
            case 2:
            case 3:
                showToastShort(subscribedList.getMsg());
                if (items.size() == 0) {
                    listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.requestSubscribed(params);
                        }
                    });
                }
                break;
            case 5:
                // An empty result for page 1 clears the list and shows the no-subscriptions hint,
                // which retries on tap. On later pages the message is only toasted.
                if (params.getPageNo() == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_comlumn_no_subscribed), R.drawable.empty_common);
                    listView.setOnMessageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.requestSubscribed(params);
                        }
                    });
                    return;
                }
                showToastShort(subscribedList.getMsg());
                break;
            case 0:
                firstLoad = false;
                // pageNum comes from the response rather than the request, so load-more continues
                // from the page the server reports.
                totalPages = subscribedList.getPages();
                pageNum = subscribedList.getPageNum();
                // Page 1 replaces the list, as after a refresh; any other page appends.
                if (params.getPageNo() == 1) {
                    items.clear();
                }
                items.addAll(subscribedList.getList());
                adapter.notifyDataSetChanged();
                break;
            case 4:
                // Ret 4 shows the loading view only before the first success, so refreshes and
                // load-more keep the list visible.
                if (firstLoad) {
                    listView.showLoading();
                }
                break;
        }
    }

    public void onEventMainThread(ColumnRelatedNum obj) {
        switch (obj.getRet()) {
            case 0:
                // The result is ignored unless a row is selected and its id matches the response's
                // family id, so a late or unrelated response changes nothing.
                if(items == null || selectedPosition == -1 || obj.getFamilyId() != items.get(selectedPosition).getId()){
                    return;
                }
                items.get(selectedPosition).setCourseUpdateNum(obj.getCoursesUpdateNum());
                items.get(selectedPosition).setAnswerNum(Integer.toString(obj.getAnswerNum()));
                // Clearing the selection means each tap refreshes that row's counts only once.
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private GroupedRecyclerAdapter.OnItemClickPositionListener itemClickListener = new GroupedRecyclerAdapter.OnItemClickPositionListener<ColumnCourseItem>() {
        @Override
        public void onItemClickPosition(int viewId, ColumnCourseItem data, int position) {
            // The position is saved before navigating so onUpdateResume can refresh that row on
            // return.
            selectedPosition = position;
            if (viewId == R.id.column_title) {
                //进入专栏
                Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                intent.putExtra("id", data.getId());
                startActivity(intent);
            } else if (viewId == R.id.course_layout) {
                // Course type 0 opens VideoLiveActivity. Types 1 and 2 open StudyActivity with
                // different page flags, and any other type returns without opening anything.
                if (data.getCourseType() == 0) {//直播
                    Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
                    intent.putExtra("openId", data.getCourseOpenId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), StudyActivity.class);
                    if (data.getCourseType() == 1) {
                        intent.putExtra("page_flag", 4100);
                    } else if (data.getCourseType() == 2) {
                        intent.putExtra("page_flag", 4099);
                    } else {
                        return;
                    }
                    intent.putExtra("question_openid", data.getCourseOpenId());
                    getContext().startActivity(intent);
                }
            }
        }
    };

    @Override
    protected String getPageKey() {
        return "MycolumnFragment";
    }

}
