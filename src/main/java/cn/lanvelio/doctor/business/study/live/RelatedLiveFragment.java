/*
 * Lists albums related to a live course, seeded from the fragment arguments or from refreshData
 * and paged further through LiveAlbumRequest and LiveResultCallback. Replies come back as
 * LiveRelatedCourseListModel events on EventBus and are taken only when their page index matches
 * this fragment's pageIndex. showRelatedList then replaces or extends albums, the same list the
 * adapter was built on. initView and initData create the views, the request and the adapter, so
 * they must run before refreshData or any listener.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.live.LiveRelatedCourseListModel;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RelatedLiveFragment extends BaseFragment {
    private LiveAlbumAdapter adapter;
    /**
     * currentPage and maxPage hold the page number of the last reply and the total page count;
     * load-more fetches only while maxPage exceeds currentPage.
     */
    private int currentPage;
    private LYRecyclerView recyclerView;
    private SwipeRefreshLayout refreshData;
    private LiveAlbumRequest pageRequest;
    private int maxPage;
    private String openId;
    /**
     * Tag sent with each request and compared with each reply's page index, so replies meant for
     * another instance are ignored.
     */
    private int pageIndex;
    public final String pageKey = "RelatedLiveFragment";

    /**
     * The adapter displays this same list object; it is cleared and refilled in place and never
     * replaced, so notifyDataSetChanged shows the new content.
     */
    private List<Album> albums = new ArrayList<>();

    public static RelatedLiveFragment newInstance(String openId, ArrayList<Album> list, int pageIndex) {
        RelatedLiveFragment fragment = new RelatedLiveFragment();
        Bundle args = new Bundle();
        args.putString("openId", openId);
        args.putInt("pageIndex", pageIndex);
        args.putParcelableArrayList("albums", list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches to another course: points the request at the new openId and replaces the albums in
     * place, showing the empty placeholder when the list is null or empty. currentPage and maxPage
     * are left as they were, and all loading indicators are stopped.
     */
    public void refreshData(String openId, ArrayList<Album> list, int pageIndex) {
        pageRequest.setCourseOpenId(openId);
        this.openId = openId;
        this.pageIndex = pageIndex;
        albums.clear();
        if (list != null && list.size() > 0) {
            albums.addAll(list);
        } else {
            recyclerView.showMessageWithImage("暂无内容", R.drawable.placeholder_default_icon);
        }
        adapter.notifyDataSetChanged();
        refreshData.setRefreshing(false);
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
    }

    public RelatedLiveFragment() {
        super(R.layout.recyclerview_list_layout);
    }

    @Override
    public void initView() {
        recyclerView = (LYRecyclerView) findViewById(R.id.list);
        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
        refreshData = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        int color = ContextCompat.getColor(getContext(), R.color.color_title_bg);
        refreshData.setColorSchemeColors(color, color);
        refreshData.setSize(SwipeRefreshLayout.DEFAULT);
        refreshData.setDistanceToTriggerSync(100);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            openId = bundle.getString("openId");
            pageIndex = bundle.getInt("pageIndex");
            ArrayList<Album> list = bundle.getParcelableArrayList("albums");
            if (list != null && list.size() > 0) {
                // Seeded data counts as a single page, so maxPage equals currentPage and load-more
                // stays off until a server reply sets real page counts.
                currentPage = 1;
                maxPage = currentPage;
                albums.addAll(list);
            }
        }
        if (albums.size() == 0) {
            recyclerView.showMessageWithImage("暂无内容", R.drawable.placeholder_default_icon);
        }
        pageRequest = new LiveAlbumRequest();
        pageRequest.setCourseOpenId(openId);
        // Fifty albums per page; load-more also uses this as the size a full page must reach.
        pageRequest.setPageSize(50);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LiveAlbumAdapter(getActivity(), albums, R.layout.video_live_related_item_layout);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        refreshData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always reloads from page 1, which makes showRelatedList replace the list
                // instead of appending.
                pageRequest.setPageNum(1);
                requestData();
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public void onRefresh(PullDownRefreshLayout layout) {

            }

            @Override
            public boolean canRefresh(PullDownRefreshLayout layout, View content, View target) {
                return false;
            }
        });
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int total, int fromIndex, int size) {
                // Fetches the next page only when more pages exist and at least one full page is
                // loaded. With maxPage 3, currentPage 1 and 50 albums it asks for page 2; with 30
                // albums it only stops the loading indicator.
                if (maxPage > currentPage && albums.size() >= pageRequest.getPageSize()) {
                    pageRequest.setPageNum(currentPage + 1);
                    requestData();
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    private GroupedRecyclerAdapter.OnItemClickListener<Album> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<Album>() {
        @Override
        public void onItemClick(int groupPosition, Album album) {
            // A true result from doAuthControl ends the tap here.
            if (doAuthControl(album.isNeedLogin(),
                    album.isCertified())) {
                return;
            }
            // Status 0 opens VideoLiveActivity. Statuses 1 and 2 open StudyActivity with page
            // flags 4100 and 4099 and finish the host activity. Any other status does nothing.
            if (album.getStatus() == 0) {
                Intent toPlayLive = new Intent(getContext(), VideoLiveActivity.class);
                toPlayLive.putExtra("openId", album.getOpenId());
                startActivity(toPlayLive);
            } else {
                Intent intent = new Intent(getActivity(), StudyActivity.class);
                intent.putExtra("question_openid", album.getOpenId());
                if (album.getStatus() == 1) {
                    intent.putExtra("page_flag",
                            4100);
                } else if (album.getStatus() == 2) {
                    intent.putExtra("page_flag",
                            4099);
                } else {
                    return;
                }
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        if (albums.size() == 0) {
            pageRequest.setPageNum(1);
            requestData();
        }
    }

    public void requestData() {
        // The reply is not returned here; it arrives later as a LiveRelatedCourseListModel event
        // tagged with pageIndex.
        LiveResultCallback callback = new LiveResultCallback(9987, pageIndex);
        callback.loadAlbumList(pageRequest);
    }

    /**
     * EventBus delivers this on the main thread because of its method name.
     */
    public void onEventMainThread(LiveRelatedCourseListModel model) {
        if (model.getPageIndex() != pageIndex) {
            return;
        }
        // Ret 0 shows the page. Ret 4 returns without stopping the swipe spinner. Ret -1, 2 and 3
        // show the message and fall through to default, which stops the spinner as it does for
        // every other code.
        switch (model.getRet()) {
            case 0:
                showRelatedList(model);
                refreshData.setRefreshing(false);
                break;
            case 4:
                break;
            case -1:
            case 2:
            case 3:
                Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
            default:
                refreshData.setRefreshing(false);
                break;
        }
    }

    private void showRelatedList(LiveRelatedCourseListModel model) {
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        currentPage = model.getPageNum();
        maxPage = model.getPages();
        // Page 1 replaces the list and later pages append, so a second page of 50 after a first
        // page of 50 gives 100 albums.
        if (pageRequest.getPageNum() == 1) {
            albums.clear();
        }
        albums.addAll(model.getList());
        if (albums.size() == 0) {
            recyclerView.showMessageWithImage("暂无内容", R.drawable.placeholder_default_icon);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) { // 防止重复注册
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events are still handled while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }
}
