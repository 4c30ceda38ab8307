/*
 * Shows one album's entries in a two-column grid and keeps them paged and current. Loads go
 * through AlbumCallback, whose results return as AlbumList events on the main thread; the ret code
 * of each decides whether the list is replaced, appended, emptied or an error view shown. The
 * shared params object carries the album id and the requested page, so it must be set before each
 * loadAlbums call and is read again when the reply arrives. EventBus registration runs from
 * onStart to onDestroy, and the title's right button opens a share popup built from the last
 * successful reply.
 */
package cn.lanvelio.doctor.business.study.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.doctor.UpdateEvent;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.course.Album.AlbumList;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description:
 * 专辑
 */
public class AlbumFragment extends BaseFragment implements ViewTitle.OnRightTitleClickListener {
    
    private LYRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private AlbumParams params;
    private AlbumCallback callback;
    /**
     * Backs the adapter: it is handed over at construction and afterwards changed in place here,
     * each change followed by a notify call.
     */
    private ArrayList<Album> albumList = new ArrayList<Album>();
    
    private final static String FRAGMENT_TAG = "AlbumFragment";
    
    /**
     * Comes from the fragment arguments and can be replaced by an UpdateEvent; it is also the
     * reference sent when sharing.
     */
    private String albumId;
    
    private static final String ALBUM_ID_KEY = "albumId";
    
    public AlbumFragment() {
        super(R.layout.study_fragment_album);
    }
    
    // 总页码
    private int totalPages;
    // 当前页码
    private int currentPage;
    
    /**
     * Share texts, image and link from the latest ret 0 reply; null until one arrives.
     */
    private WebPageConfig webConfig;
    
    /**
     * Passes the album open id through the fragment arguments, where initView reads it back under
     * the same key.
     */
    public static AlbumFragment newInstance(String albumOpenId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString(ALBUM_ID_KEY, albumOpenId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void initView() {
        if (getArguments() != null) {
            albumId = getArguments().getString(ALBUM_ID_KEY);
        }
        recyclerView = viewHelper.findView(R.id.list);
        ((ViewTitle) findViewById(R.id.title)).setOnRightTitleClickListener(this);
    }
    
    @Override
    public void initData() {
        // Two columns, matching the adapter's half-screen-width cover size.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AlbumAdapter(getActivity(), albumList, R.layout.study_item_album);
        recyclerView.setAdapter(adapter);
        
        params = new AlbumParams();
        // Page number keeps its default of 1 here, so the first load asks for page 1.
        params.setAlbumId(albumId);
        
        callback = new AlbumCallback();
    }
    
    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        // LYRecyclerView 上拉加载更多
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount, int lastVisibleItem, int totalItemCount) {
                // Asks for the next page only while the last reply reported more pages and at most
                // 1000 albums are held; with 3 pages and page 2 loaded, page 3 is requested,
                // otherwise the footer and refresh indicators are closed.
                if (totalPages > currentPage && albumList.size() <= 1000) {
                    params.setPageNum(currentPage + 1);
                    callback.loadAlbums(params);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View listView, View headerView) {
                // 是否可以下拉刷新，如果返回false,则不触发刷新动作
                return recyclerView.isAtTop();
            }
            
            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                // 下拉刷新的回调
                // 重置页码，更新数据
                params.setPageNum(1);
                // Because the page is 1 when the reply arrives, the ret 0 branch clears the list
                // before adding the new rows.
                callback.loadAlbums(params);
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a double registration when the fragment starts again; unregistering
        // only in onDestroy means events still arrive while it is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    
    /**
     * 修改某条直播数据
     *
     * @param changeLiveStatus 数据对象
     */
    public void onEventMainThread(ChangeLiveStatus changeLiveStatus) {
        // Updates only the first album whose open id matches and redraws just that row; with no
        // match nothing changes.
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Album tempAlbum = adapter.getItem(i);
                if (tempAlbum.getOpenId().equals(changeLiveStatus.getOpenId())) {
                    tempAlbum.setLiveStatus(changeLiveStatus.getLiveStatus());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    
    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Without a network no request is sent; the retry button sends one with the current
        // params.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.loadAlbums(params);
                    }
                });
        } else {
            callback.loadAlbums(params);
            recyclerView.showLoading();
        }
    }
    
    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Redraws whatever is held and closes the indicators; a fresh load starts only when the
        // list is still empty.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        if (albumList.size() == 0) {
            params.setPageNum(1);
            callback.loadAlbums(params);
        }
    }
    
    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }
    
    public void onEventMainThread(final AlbumList albumInfo) {
        // Every reply except the start marker ends the loading and refresh indicators.
        if (albumInfo.getRet() != 4) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
        switch (albumInfo.getRet()) {
            case 0:
                totalPages = albumInfo.getPages();
                currentPage = albumInfo.getPageNum();
                // The page requested, not the page returned, decides replacement: page 1 replaces
                // the list, any later page is appended.
                if (params.getPageNum() == 1) {
                    albumList.clear();
                }
                albumList.addAll(albumInfo.getList());
                adapter.notifyDataSetChanged();
                webConfig = new WebPageConfig();
                webConfig.shareTitle = albumInfo.getShareTitle();
                webConfig.shareContent = albumInfo.getShareContent();
                webConfig.shareImage = albumInfo.getShareImg();
                webConfig.shareUrl = albumInfo.getShareUrl();
                break;
            // The error view appears only when nothing is shown yet; with rows on screen a toast
            // alone reports the error. Other error codes fall to default and only end the
            // indicators.
            case -1:
            case 2:
            case 3:
                showToastShort(albumInfo.getMsg());
                if (albumList.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                        R.drawable.error_net, StringUtils.getString(R.string.bad_network_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.loadAlbums(params);
                            }
                        });
                }
                break;
            case 5:
                // An empty first page clears the grid and shows the empty hint; an empty later
                // page keeps the rows and only shows a toast.
                if (params.getPageNum() == 1) {
                    albumList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message),
                        R.drawable.empty_common);
                } else {
                    showToastShort(albumInfo.getMsg());
                }
                break;
            // The start marker shows the spinner only on an empty grid and then falls through to
            // default.
            case 4:
                if (albumList.size() == 0) {
                    recyclerView.showLoading();
                }
            default:
                break;
        }
    }
    
    
    public void onEventMainThread(UpdateEvent event) {
        // Reloads with the album id the activity was (re)opened with.
        if (event.getUpdateInfo() != null) {
            // A null id keeps the current one; the page resets to 1 so the reply replaces the
            // list.
            albumId = event.getUpdateInfo();
        }
        params.setAlbumId(albumId);
        params.setPageNum(1);
        callback.loadAlbums(params);
    }
    
    private GroupedRecyclerAdapter.OnItemClickListener<Album> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<Album>() {
        
        @Override
        public void onItemClick(int layoutResource, final Album album) {
            // When doAuthControl returns true the tap is dropped and nothing opens.
            if (doAuthControl(album.isNeedLogin(), album.isCertified())) {
                return;
            }
            // Status 0 opens the live page by open id; 1 and 2 open StudyActivity with flags 4100
            // and 4099 and the open id; any other status does nothing.
            if (album.getStatus() == 0) {
                // 进直播页面
                Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
                intent.putExtra("openId", album.getOpenId());
                startActivity(intent);
                
            } else {
                Intent intent = new Intent(getContext(), StudyActivity.class);
                if (album.getStatus() == 1) {
                    intent.putExtra("page_flag", 4100);
                } else if (album.getStatus() == 2) {
                    intent.putExtra("page_flag", 4099);
                } else {
                    return;
                }
                
                intent.putExtra("question_openid", album.getOpenId());
                getContext().startActivity(intent);
            }
        }
    };
    
    @Override
    public void onRightClick() {
        // webConfig is set only by a ret 0 response, so before that nothing is shown.
        if (webConfig != null) {
            PopupHelper.showSharePopupWithDesc(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                    getActivity(), webConfig.shareTitle, webConfig.shareContent, webConfig.shareUrl, webConfig.shareImage);
        }
        // Runs on every click, even when no popup is shown yet.
        ShareUtils.setRefInfo(albumId, "Share_Albums");
    }
}
