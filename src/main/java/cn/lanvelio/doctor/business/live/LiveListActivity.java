/*
 * Paged list of live records for one list type taken from the intent. The first page loads on
 * create. Pull-to-refresh, returning to the screen and a successful delete each reload page 1.
 * Scrolling to the end requests the next page while pages remain. onLiveListLoaded merges each
 * result into the shared list, or shows a WebView loading result.other when there is nothing to
 * list. Item clicks open a replay, open a live room, or show a toast, depending on type and
 * status.
 */
package cn.lanvelio.doctor.business.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.live.lookback.LookBackActivity;
import cn.lanvelio.doctor.business.live.room.LiveRoomActivity;
import cn.lanvelio.doctor.business.model.live.LivePageResult;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

/**
 * Description: 直播列表界面
 */

public class LiveListActivity extends BaseActivity implements LiveListView, GroupedRecyclerAdapter.OnItemClickListener<LivePageResult.LiveRecord> {
    public static final int REQUEST_CODE = 100;

    private ViewTitle viewTitle;
    private LYRecyclerView recyclerView;
    private LiveListAdapter adapter;
    /**
     * Set from the latest result's pages and pageNum; load-more compares totalPages with
     * currentPage to decide whether another page exists.
     */
    private int totalPages;

    private int currentPage;

    /**
     * One page bean is shared by all requests; each refresh or load-more sets its page number just
     * before the call.
     */
    private BasePageBean pageBean = new BasePageBean();
    /**
     * The adapter is given this same list instance, so changes here followed by
     * notifyDataSetChanged update the rows.
     */
    private ArrayList<LivePageResult.LiveRecord> liveList = new ArrayList<>();

    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_list_activity_layout);
        // initViews must run before onRetryClick, which writes to viewTitle.
        initViews();
        onRetryClick();
        initLoadListeners();
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            // Re-read on each retry; a missing extra means 0, which selects the first title.
            listType = intent.getIntExtra("data", 0);
        }
        viewTitle.setCenterText(listType == 0 ? "患教直播" : "学术直播");
        LiveResponseHandler.initLiveList(pageBean, listType, this);
    }

    private void initViews() {
        viewTitle = findViewById(R.id.view_title);
        recyclerView = findViewById(R.id.body);
        viewTitle.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                startApplyLive(listType);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveListAdapter(this, liveList, R.layout.live_list_item_layout);

        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_live));
        recyclerView.setEmptyDataPromptString("赶快去直播吧");
        adapter.setOnItemClickListener(this);
    }

    private void initLoadListeners() {
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount, int firstVisible, int lastVisible) {
                // Loads more only while pages remain and the list holds at most 1000 items. For
                // example, 3 pages with currentPage 3 just stops the loading indicator.
                if (totalPages > currentPage&& liveList.size() <= 1000) {
                    pageBean.setPageNum(currentPage + 1);
                    LiveResponseHandler.loadMoreLiveList(pageBean, listType, LiveListActivity.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View header,
                             View targetView) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout) {
                pageBean.setPageNum(1);
                LiveResponseHandler.refreshLiveList(pageBean, listType, LiveListActivity.this);
            }
        });
    }

    private void startApplyLive(int subType) {
        Intent intent = new Intent(this, ApplyLiveActivity.class);
        intent.putExtra(ApplyLiveActivity.SUB_TYPE_EXTRA, subType);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the screen comes back to the foreground, for example after
        // ApplyLiveActivity finishes, so a new application appears without a manual refresh.
        pageBean.setPageNum(1);
        LiveResponseHandler.refreshLiveList(pageBean, listType, LiveListActivity.this);
    }

    @Override
    public void onLiveListLoaded(LivePageResult result) {
        // Stops the refresh indicator even when the result or its list is null; in that case
        // nothing else changes.
        recyclerView.onRefreshComplete();
        if (result != null && result.list != null) {
            // Shows the list if this page has items, items are already loaded, or there is no
            // fallback URL. An empty first page with a non-empty other falls to the WebView
            // branch.
            if (result.list.size() > 0 || liveList.size() > 0 || StringUtils.isEmpty(result.other)) {
                findViewById(R.id.body).setVisibility(View.VISIBLE);
                findViewById(R.id.empty_webview_hint).setVisibility(View.GONE);
                totalPages = result.pages;
                currentPage = result.pageNum;
                // A page number of 1 or less replaces the list; later pages are appended.
                if (result.pageNum <= 1) {
                    liveList.clear();
                }
                liveList.addAll(result.list);
                adapter.notifyDataSetChanged();
            } else if (result.list.size() == 0 && liveList.size() == 0 && !StringUtils.isEmpty(result.other)) {
                findViewById(R.id.body).setVisibility(View.GONE);
                findViewById(R.id.empty_webview_hint).setVisibility(View.VISIBLE);
                ((WebView) findViewById(R.id.empty_webview_hint)).loadUrl(result.other);
            }
        }
    }

    @Override
    public void onDeleteSuccess() {
        pageBean.setPageNum(1);
        // After a delete, page 1 is reloaded so the removed record disappears and the paging state
        // resets.
        LiveResponseHandler.refreshLiveList(pageBean, listType, LiveListActivity.this);
    }

    @Override
    public void onItemClick(int action, final LivePageResult.LiveRecord liveRecord) {
        switch (action) {
            case R.id.delete:
                // Asks for confirmation first; the delete request uses the record's applyId, not
                // its courseOpenId.
                PopupHelper.getInstance().showTwoButtonDialogSimple(this, 0, "确定删除？", null, getString(R.string.cancel), getString(R.string.sure), new PopupHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        LiveResponseHandler.commitDeleteLive(liveRecord.applyId, LiveListActivity.this);
                    }
                });
                break;
            case R.id.item:
                // Types 5 and 6 are replays. LookBackActivity opens only when url is non-empty,
                // and is passed the course id.
                if (liveRecord.type == 5 || liveRecord.type == 6) {
                    if (!TextUtils.isEmpty(liveRecord.url)) {
                        Intent intent = new Intent(this,LookBackActivity.class);
                        intent.putExtra("id",liveRecord.courseOpenId);
                        startActivity(intent);
                    }else {
                        showShortToast("暂未获取回看内容");
                    }

                } else {
                    switch (liveRecord.status) {
                        case 0:
                            showShortToast("审核中，请耐心等待");
                            break;
                        case 1:
                            showShortToast("审核失败，请联系客服livehelp01");
                            break;
                        case 2:
                        case 3:
                            // The room receives the course id, group id, record type and this
                            // list's type.
                            Intent intent = new Intent(this, LiveRoomActivity.class);
                            intent.putExtra("id", liveRecord.courseOpenId);
                            intent.putExtra("live_groupid", liveRecord.groupId);
                            intent.putExtra("live_type", liveRecord.type);
                            intent.putExtra("data",listType);
                            startActivity(intent);
                            break;
                        case 4:
                            showShortToast("直播已结束");
                            break;
                    }
                }
                break;
        }
    }

}
