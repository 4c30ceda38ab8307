/*
 * Wraps a RecyclerView in a FrameLayout together with a pull-down refresh layout, a full-page
 * progress view, a message panel, an empty-data prompt and a load-more indicator. The constructors
 * read styled attributes first and then inflate and wire the child views, because inflation
 * depends on those attribute values. initRecyclerView installs one internal scroll listener that
 * detects when the list reaches its end and calls OnLoadMoreListener, then passes each event on to
 * any external scroll listeners. The setAdapter variants register observers that clear the loading
 * indicators and show or hide the message or empty prompt whenever the adapter reports a data
 * change. The loadingMore flag is shared state: the scroll listener sets it, and the observers,
 * resetLoadingMore, onRefreshComplete and hideLoading clear it.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.listener.ItemTouchListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * Most public methods call recyclerView, pullDownRefreshLayout, messageStub or messageLayout
 * directly, so they depend on initViews having run; in edit mode none of these are created and
 * they stay null.
 */
public class LYRecyclerView extends FrameLayout {
    private static final String TAG = LYRecyclerView.class.getSimpleName();

    private static final int MODE_NONE = 0;
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_ALT = 2;

    private static final int ITEM_VIEW_CACHE_SIZE = 6;

    private static final int UNSET = -1;

    /**
     * A value of -1 means no uniform padding was given, and initRecyclerView then applies the four
     * per-side paddings instead.
     */
    private int paddingAll;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Holds MODE_NONE, MODE_DEFAULT or UNSET when the attribute is absent; only MODE_NONE changes
     * the RecyclerView, by hiding its vertical scrollbar.
     */
    private int scrollbarMode;
    private boolean useScrollbarLayout;
    private boolean clipToPadding;

    private ViewStub messageStub;
    private ViewStub progressStub;
    private ViewStub moreProgressStub;

    private int messageLayoutId;
    private int moreProgressLayoutId;
    private int netLoadingLayoutId;

    private RecyclerView.OnScrollListener primaryScrollListener;
    private RecyclerView.OnScrollListener secondaryScrollListener;
    private PullDownRefreshLayout pullDownRefreshLayout;
    protected RecyclerView.OnScrollListener internalScrollListener;
    private RecyclerView recyclerView;
    protected LayoutType layoutType;
    private OnLoadMoreListener loadMoreListener;
    private View moreProgressView;
    private RelativeLayout messageLayout;
    protected RecyclerView.OnScrollListener userScrollListener;

    /**
     * Largest gap between the item count and the last visible position that still counts as being
     * at the end. With 1 and 20 items, the last visible position must be 19 or higher.
     */
    protected int loadMoreThreshold = 1;
    /**
     * Guard that lets load-more fire only once until it is cleared by a data change,
     * resetLoadingMore, onRefreshComplete or hideLoading.
     */
    private boolean loadingMore;
    private RecyclerView.Adapter<CommentViewHolder> adapter;
    private int[] spanPositions;
    /**
     * Views of the empty-data prompt. They are public, and setAdapterAppointPrompt shows or hides
     * emptyPromptLayout based on the adapter's item count.
     */
    public View emptyPromptLayout;
    public TextView noDataText;
    public String emptyDataPrompt;
    public ImageView noDataImage;
    public Drawable emptyDataDrawable;
    /**
     * Written only by the scroll callbacks for linear and grid layouts, so isAtFirstPosition sees
     * 0 until the first scroll event.
     */
    private int firstVisiblePosition;

    /**
     * Copied into the refresh header once during construction; assigning these fields afterwards
     * does not change the header.
     */
    public CharSequence headerLoadingText;
    public CharSequence headerPullText;
    public CharSequence headerReleaseText;
    public CharSequence headerRefreshingText;
    public boolean headerShowTime;

    /**
     * Builds the child view tree; the constructor calls it only after readAttributes, since it
     * reads useScrollbarLayout and the layout ids.
     */
    private void initViews(){
        // In the layout editor nothing is inflated, so every view field stays null there.
        if(!isInEditMode()){
            View view ;
            // Inflating with this as the root attaches the chosen layout to this FrameLayout, and
            // the returned view is this layout itself, on which the lookups below run.
            if (useScrollbarLayout) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.recyclerview_scrollbar, this);
            } else {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.recyclerview, this);
            }
            //找到刷新加载无数据页面
            emptyPromptLayout = view.findViewById(R.id.empty_data_prompt_layout);
            // The empty prompt starts hidden; only setAdapterAppointPrompt's observer shows it
            // again.
            if (emptyPromptLayout != null) {
                emptyPromptLayout.setVisibility(GONE);
            }
            //无数据时显示的文字
            noDataText = view.findViewById(R.id.no_data_text);
            //无数据时显示的图片
            noDataImage = view.findViewById(R.id.no_data_img);

            //进度条
            progressStub = view.findViewById(R.id.progress);
            // The progress view is inflated at once and then hidden. Once a ViewStub has been
            // inflated, its setVisibility applies to the inflated view, which is why later code
            // can toggle progressStub directly.
            progressStub.setLayoutResource(R.layout.view_progress);
            progressStub.inflate();
            progressStub.setVisibility(View.GONE);

            //消息视图
            messageStub = view.findViewById(R.id.message);
            // The stub is inflated only when a layout id is present. Every later messageStub
            // visibility check tests messageLayoutId != 0 for the same reason.
            messageStub.setLayoutResource(messageLayoutId);

            if (messageLayoutId != 0) {
                // The cast requires the root of the message layout to be a RelativeLayout.
                messageLayout = (RelativeLayout) messageStub.inflate();
                messageLayout.setVisibility(GONE);
            }

            //更多进度(加载更多)
            moreProgressStub = view.findViewById(R.id.more_progress);
            moreProgressStub.setLayoutResource(moreProgressLayoutId);

            // This view is the one the load-more path makes visible and the observers hide again;
            // setMoreProgressView can replace it.
            if (moreProgressLayoutId != 0) {
                moreProgressView = moreProgressStub.inflate();
                moreProgressView.setVisibility(View.GONE);
            }

            // Runs last because it looks up views inside the layout inflated above.
            initRecyclerView(view);
        }
    }

    /**
     * 设置无数据提示文字
     * @param emptyDataPrompt 无数据提示文字
     */
    public void setEmptyDataPromptString(String emptyDataPrompt) {
        this.emptyDataPrompt = emptyDataPrompt;
    }

    /**
     * 设置无数据提示图片
     * @param emptyDataDrawable Drawable图片
     */
    public void setmEmptyDataPromptDrawable(Drawable emptyDataDrawable) {
        this.emptyDataDrawable = emptyDataDrawable;
    }

    /**
     * 返回RecyclerView
     */
    public RecyclerView getRecyclerView(){

        return recyclerView;

    }

    public LYRecyclerView(Context context) {
        this(context, null);
    }

    public LYRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: readAttributes must fill the fields before initViews reads them.
     */
    public LYRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
        initViews();

    }

    @SuppressWarnings("deprecation")
    private void initRecyclerView(View view){
        // The list inside the inflated layout is found by the platform id android.R.id.list.
        recyclerView = view.findViewById(android.R.id.list);

        // Keeps up to 6 off-screen item views bound and ready, so scrolling back over them needs
        // no rebinding.
        recyclerView.setItemViewCacheSize(ITEM_VIEW_CACHE_SIZE);

        // MODE_DEFAULT and UNSET leave the scrollbar as the layout defines it.
        switch (scrollbarMode) {
            case MODE_NONE:
                recyclerView.setVerticalScrollBarEnabled(false);
                break;
            case MODE_DEFAULT:
                break;
        }
        pullDownRefreshLayout = view.findViewById(R.id.swipe_layout);
        // Pull-down refresh stays disabled until setOnRefreshListener or setSwipeRefreshable(true)
        // turns it on.
        pullDownRefreshLayout.setEnabled(false);
        //下拉刷新文字
        if (!TextUtils.isEmpty(headerPullText)) {
            // Each header text replaces the header's own text only when the attribute was
            // non-empty, so texts that were left out keep the header's defaults.
            pullDownRefreshLayout.getHeader().pullText = headerPullText;
        }
        //加载更多文字
        if (!TextUtils.isEmpty(headerLoadingText)) {
            pullDownRefreshLayout.getHeader().loadingText = headerLoadingText;
        }
        //释放刷新文字
        if (!TextUtils.isEmpty(headerReleaseText)) {
            pullDownRefreshLayout.getHeader().releaseText = headerReleaseText;
        }
        //刷新时文字
        if (!TextUtils.isEmpty(headerRefreshingText)) {
            pullDownRefreshLayout.getHeader().refreshingText = headerRefreshingText;
        }

        // Unlike the texts, this is always written; it defaults to true when the attribute is
        // absent.
        pullDownRefreshLayout.getHeader().showTime = headerShowTime;
        if(recyclerView!=null){
            recyclerView.setClipToPadding(clipToPadding);
            // paddingAll is read as (int) of the -1.1f default, which truncates to -1, so an
            // absent attribute takes the per-side branch.
            if (paddingAll != -1) {
                recyclerView.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
            } else {
                recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            // One listener handles load-more detection and then forwards every event to
            // userScrollListener and secondaryScrollListener, in that order.
            internalScrollListener = new RecyclerView.OnScrollListener() {
                // This array belongs to the listener and hides the outer field of the same name.
                // It is sized to the span count at the first staggered-grid callback and reused
                // after that.
                private int[] spanPositions;

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    int visibleCount = layoutManager.getChildCount();
                    int totalCount = layoutManager.getItemCount();
                    int lastVisibleItem = UNSET;

                    // The layout type is worked out on the first callback and cached in the field,
                    // so later callbacks reuse it without checking the layout manager again. Any
                    // other manager class throws.
                    if (layoutType == null) {
                        if (layoutManager instanceof LinearLayoutManager) {
                            layoutType = LayoutType.LINEAR;
                        } else if (layoutManager instanceof GridLayoutManager) {
                            layoutType = LayoutType.GRID;
                        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                            layoutType = LayoutType.STAGGERED_GRID;
                        } else {
                            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                        }
                    }

                    switch (layoutType) {
                        case LINEAR:
                            lastVisibleItem = ((LinearLayoutManager) layoutManager)
                                    .findLastVisibleItemPosition();
                            firstVisiblePosition = ((LinearLayoutManager) layoutManager)
                                    .findFirstVisibleItemPosition();
                            break;
                        case GRID:
                            lastVisibleItem = ((GridLayoutManager) layoutManager)
                                    .findLastVisibleItemPosition();
                            firstVisiblePosition = ((GridLayoutManager) layoutManager)
                                    .findFirstVisibleItemPosition();
                            break;
                        // Staggered grids give one last-visible position per span, so the largest
                        // of them is taken as the list's last visible item. firstVisiblePosition
                        // is not updated in this case.
                        case STAGGERED_GRID:
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            if (spanPositions == null) {
                                spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                            }
                            staggeredGridLayoutManager.findLastVisibleItemPositions(spanPositions);
                            lastVisibleItem = maxPosition(spanPositions);
                            break;
                    }


                    // Example: 20 items, threshold 1, last visible 19 gives 20 - 19 = 1, which is
                    // <= 1, so the remaining checks run. At last visible 17 the gap is 3 and
                    // nothing happens.
                    if (totalCount - lastVisibleItem <= loadMoreThreshold) {
                        if (totalCount >= visibleCount) {
                            if (!loadingMore) {
                                // Only downward scrolling (dy > 0) counts here, and
                                // canScrollVertically(1) must be false, meaning the list cannot
                                // move further toward its end.
                                if (dy > 0) {
                                    if (!recyclerView.canScrollVertically(1)) {
                                        // The flag is set even when no listener is registered, so
                                        // load-more then stays blocked until something clears it.
                                        loadingMore = true;

                                        if (loadMoreListener != null) {
                                            if(moreProgressView != null){
                                                moreProgressView.setVisibility(VISIBLE);
                                            }
                                            // The callback receives the adapter's item count, the
                                            // threshold and the last visible position computed
                                            // above.
                                            loadMoreListener.onLoadMore(recyclerView.getAdapter().getItemCount(),loadMoreThreshold,lastVisibleItem);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    /**
                     * 调用外部onScrolled
                     */
                    if (userScrollListener != null) {
                        // External listeners run after the internal check, so they already see any
                        // loadingMore change made in this step.
                        userScrollListener.onScrolled(view, dx, dy);
                    }
                    if (secondaryScrollListener != null) {
                        secondaryScrollListener.onScrolled(view, dx, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    // Repeats the end-of-list check when scrolling stops, but without the dy
                    // condition. A list that settles at its end by a fling or a short drag
                    // therefore still triggers load-more.
                    super.onScrollStateChanged(view, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                        int visibleCount = layoutManager.getChildCount();
                        int totalCount = layoutManager.getItemCount();
                        int lastVisibleItem = UNSET;

                        if (layoutType == null) {
                            if (layoutManager instanceof LinearLayoutManager) {
                                layoutType = LayoutType.LINEAR;
                            } else if (layoutManager instanceof GridLayoutManager) {
                                layoutType = LayoutType.GRID;
                            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                layoutType = LayoutType.STAGGERED_GRID;
                            } else {
                                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                            }
                        }

                        switch (layoutType) {
                            case LINEAR:
                                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                firstVisiblePosition = ((LinearLayoutManager) layoutManager)
                                        .findFirstVisibleItemPosition();
                                break;
                            case GRID:
                                lastVisibleItem = ((GridLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                                firstVisiblePosition = ((GridLayoutManager) layoutManager)
                                        .findFirstVisibleItemPosition();
                                break;
                            case STAGGERED_GRID:
                                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                                if (spanPositions == null) {
                                    spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                                }
                                staggeredGridLayoutManager.findLastVisibleItemPositions(spanPositions);
                                lastVisibleItem = maxPosition(spanPositions);
                                break;
                        }

                        if (totalCount - lastVisibleItem <= loadMoreThreshold) {
                            if (totalCount >= visibleCount) {
                                if (!loadingMore) {
                                    // Same bottom test as in onScrolled; the shared loadingMore
                                    // flag stops a second call if onScrolled has already fired for
                                    // this page.
                                    if (!recyclerView.canScrollVertically(1)) {
                                        loadingMore = true;

                                        if (loadMoreListener != null) {
                                            if(moreProgressView != null){
                                                moreProgressView.setVisibility(VISIBLE);
                                            }
                                            loadMoreListener.onLoadMore(recyclerView.getAdapter().getItemCount(),loadMoreThreshold,lastVisibleItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    /**
                     * 调用外部onScrollStateChanged
                     */
                    if (userScrollListener != null) {
                        // Forwarded for every scroll state, not only idle.
                        userScrollListener.onScrollStateChanged(view, newState);
                    }
                    if (secondaryScrollListener != null) {
                        secondaryScrollListener.onScrollStateChanged(view, newState);
                    }
                }
            };
            // Uses the single-slot setter, so setting any other listener the same way on the inner
            // RecyclerView would replace this one and stop load-more detection.
            recyclerView.setOnScrollListener(internalScrollListener);
        }
    }

    /**
     * 读取配置属性
     * @param attrs 属性配置
     */
    protected void readAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LYRecyclerview);

        try {
            paddingAll = (int) typedArray.getDimension(7, -1.1f);
            paddingTop = (int) typedArray.getDimension(11, 0);
            paddingBottom = (int) typedArray.getDimension(8, 0);
            paddingLeft = (int) typedArray.getDimension(9, 0);
            paddingRight = (int) typedArray.getDimension(10, 0);
            clipToPadding = typedArray.getBoolean(0, false);
            // Layout ids fall back to the built-in message and loading layouts, so they are
            // non-zero unless the XML supplies another id.
            messageLayoutId = typedArray.getResourceId(5, R.layout.view_message);
            moreProgressLayoutId = typedArray.getResourceId(6, R.layout.view_loading_more_anim);
            netLoadingLayoutId = typedArray.getResourceId(12, R.layout.view_net_loading);
            scrollbarMode = typedArray.getInt(15, UNSET);
            headerPullText = typedArray.getString(14);
            headerLoadingText = typedArray.getString(13);
            headerReleaseText = typedArray.getString(4);
            headerRefreshingText = typedArray.getString(3);
            headerShowTime = typedArray.getBoolean(16, true);
            useScrollbarLayout = typedArray.getBoolean(2, false);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * 添加下拉刷新监听
     * @param handler 监听器
     */
    public void setOnRefreshListener(PullDownRefreshListener handler) {
        pullDownRefreshLayout.setEnabled(true);
        pullDownRefreshLayout.setPtrHandler(handler);
    }

    /**
     * 设置布局管理
     * @param layoutManager 布局管理
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置基础适配器
     * @param simpleAdapter 适配基础类型
     */
    public void setAdapter(final SimpleRecyclerAdapter simpleAdapter){
        adapter=simpleAdapter;
        recyclerView.setAdapter(adapter);
        // A null adapter gets no observer; the check below then shows the message panel at once.
        if(adapter!=null) {
            //监听适配器
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateStates();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateStates();

                }

                private void updateStates() {
                    if(progressStub != null){
                        progressStub.setVisibility(View.GONE);
                    }
                    if(moreProgressView != null){
                        moreProgressView.setVisibility(View.GONE);
                    }
                    // Clearing the flag on any data change lets the next end-of-list scroll
                    // request another page.
                    loadingMore = false;

                    // Reads the count through recyclerView.getAdapter(), which is the adapter
                    // currently attached, not necessarily the one this observer watches.
                    if (recyclerView.getAdapter().getItemCount() == 0&&messageLayoutId!=0) {
                        messageStub.setVisibility(VISIBLE);
                    } else if(messageLayoutId!=0){
                        messageStub.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Sets the starting state for an adapter that is already empty, since the observer only
        // reacts to later changes. A non-empty adapter does not hide the panel here.
        if((adapter==null||adapter.getItemCount()==0)&&messageLayoutId!=0){
            messageStub.setVisibility(VISIBLE);
        }
    }


    /**
     * Same behavior as the SimpleRecyclerAdapter overload, for any adapter built on
     * CommentViewHolder.
     */
    public void setAdapter(RecyclerView.Adapter<CommentViewHolder> newAdapter){
        adapter=newAdapter;
        recyclerView.setAdapter(newAdapter);
        if(adapter!=null) {
            //监听适配器
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateStates();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateStates();

                }

                private void updateStates() {
                    if(progressStub != null){
                        progressStub.setVisibility(View.GONE);
                    }
                    if(moreProgressView != null){
                        moreProgressView.setVisibility(View.GONE);
                    }
                    loadingMore = false;

                    if (recyclerView.getAdapter().getItemCount() == 0&&messageLayoutId!=0) {
                        messageStub.setVisibility(VISIBLE);
                    } else if(messageLayoutId!=0){
                        messageStub.setVisibility(View.GONE);
                    }
                }
            });
        }
        if((adapter==null||adapter.getItemCount()==0)&&messageLayoutId!=0){
            messageStub.setVisibility(VISIBLE);
        }
    }


    /**
     * Variant that shows the empty-data prompt (emptyPromptLayout) instead of the message panel.
     * It sets no initial state, so the prompt first appears after the adapter's first change
     * notification.
     */
    public void setAdapterAppointPrompt(RecyclerView.Adapter<CommentViewHolder> newAdapter) {
        adapter = newAdapter;
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            //监听适配器
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateStates();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateStates();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateStates();

                }

                // Like the other observers, it first clears both progress views and the
                // loadingMore flag before deciding whether to show the prompt.
                private void updateStates() {
                    if (progressStub != null) {
                        progressStub.setVisibility(View.GONE);
                    }
                    if (moreProgressView != null) {
                        moreProgressView.setVisibility(View.GONE);
                    }
                    loadingMore = false;

                    int recyclerAdapterCount = recyclerView.getAdapter().getItemCount();

                    // The list counts as empty with 0 items, or with exactly 1 item when the
                    // adapter reports an overall header view id or a footer layout other than -1,
                    // so that single row is not treated as data.
                    if (recyclerAdapterCount == 0 ||
                            (recyclerAdapterCount == 1 && ((adapter instanceof GroupedRecyclerAdapter && (((GroupedRecyclerAdapter) adapter).getOverallHeaderViewId()) != -1)
                                    || (adapter instanceof HeaderFooterRecyclerAdapter && ((HeaderFooterRecyclerAdapter) adapter).getFooterLayout() != -1)))) {

                        if (emptyPromptLayout != null) {
                            emptyPromptLayout.setVisibility(VISIBLE);

                            // Custom text and image are applied only when they are set; otherwise
                            // the prompt keeps what its layout shows.
                            if (!StringUtils.isEmpty(emptyDataPrompt)) {
                                noDataText.setText(emptyDataPrompt);
                            }

                            if (emptyDataDrawable != null) {
                                noDataImage.setImageDrawable(emptyDataDrawable);
                            }
                        }
                    } else {
                        // Any count above the empty case hides the prompt again.
                        if (emptyPromptLayout != null) {
                            emptyPromptLayout.setVisibility(GONE);
                        }
                    }
                }
            });
        }
    }
    /**
     * 设置是否固定大小
     * @param hasFixedSize  是否固定大小的boolean标志
     */
    public void setHasFixedSize(boolean hasFixedSize){
        recyclerView.setHasFixedSize(hasFixedSize);
    }
    /**
     * 动态设置下拉刷新
     * @param refreshable  是否下拉刷新
     */
    public void setSwipeRefreshable(boolean refreshable){
        // Checks for null, so unlike setOnRefreshListener it does nothing when the views were
        // never created.
        if(pullDownRefreshLayout!=null){
            pullDownRefreshLayout.setEnabled(refreshable);
        }

    }

    /**
     * 替换当前适配器
     * @param adapter    新适配器
     * @param removeAndRecycleExistingViews 是否移除并且回收视图的boolean标志
     */
    public void swapAdapter(SimpleRecyclerAdapter adapter, boolean removeAndRecycleExistingViews){
        // Only swaps the RecyclerView's adapter. The adapter field and observers are not updated,
        // so isAtTop and isFirstItemVisible still use the adapter passed to setAdapter.
        recyclerView.swapAdapter(adapter,removeAndRecycleExistingViews);
    }

    /**
     * 添加分隔装饰
     * @param decor    需要添加的分隔装饰
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }
    /**
     * 添加分隔装饰
     * @param decor    需要添加的分隔装饰
     * @param index    序号
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        recyclerView.addItemDecoration(decor,index);
    }

    /**
     * 设置Item动画
     * @param itemAnimator   Item动画
     */
    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator){
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Without this listener the scroll path still sets loadingMore but neither calls back nor
     * shows the load-more progress view.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置刷新结束（去除刷新，加载）
     */
    public void onRefreshComplete(){
        // Ends the pull-down refresh animation and re-arms load-more in the same call.
        pullDownRefreshLayout.refreshComplete();
        resetLoadingMore();
    }

    /**
     * 设置水平滑动时下拉无效
     * @param enabled   是否设置下拉无效
     */
    public void setIfDisableWhenHorizontalMove(boolean enabled) {
        pullDownRefreshLayout.setDisableWhenHorizontalMove(enabled);
    }

    /**
     * 添加监听器
     * @param listener  添加监听器
     */
    public void addOnItemTouchListener(ItemTouchListener listener){
        recyclerView.addOnItemTouchListener(listener);
    }


    /**
     * 移除操作监听器
     * @param listener 需要移除的监听器
     */
    public void removeOnItemTouchListener(ItemTouchListener listener){
        recyclerView.removeOnItemTouchListener(listener);
    }

    /**
     * 设置加载更多自定义progress
     * @param moreProgress  加载更多自定义progress
     */
    public void setMoreProgressView(View moreProgress) {
        // Replaces the view whose visibility the load-more path, the observers and hideLoading
        // switch on and off.
        moreProgressView = moreProgress;
    }

    /**
     * 返回当前时候在可视顶部
     * @return boolean表示是否在顶部
     */
    public boolean isAtTop() {
        // An adapter with zero items counts as at the top. A null adapter or layout manager falls
        // through to the checks below, and an unknown manager gives false.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean result = false;
        if(adapter!=null&&adapter.getItemCount()==0){
            return true;
        }else{
            if (layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Linear layouts need both position 0 visible and no further upward scroll, so a
                // partly scrolled first row does not count as the top.
                result = linearLayoutManager.findFirstVisibleItemPosition() == 0 && !getRecyclerView().canScrollVertically(-1);
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                result = gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Only the first span's first visible position is checked; position 0 in that span
                // is taken as the top.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] columns = new int[staggeredGridLayoutManager.getSpanCount()];
                columns = staggeredGridLayoutManager.findFirstVisibleItemPositions(columns);
                result = columns[0] == 0;
            }
        }
        return result;
    }

    /**
     * True when the adapter is empty or a linear manager shows position 0 at least partly. Any
     * other manager gives false.
     */
    public boolean isFirstItemVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (adapter != null && adapter.getItemCount() == 0) {
            return true;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0;
        }
        return false;
    }
    /**
     * Returns 0 for layout managers without this query, which cannot be told apart from a real
     * position 0.
     */
    public int findLastCompletelyVisiblePosition(){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }else if (layoutManager instanceof GridLayoutManager){
            return ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * 关闭整页加载状态
     */
    public void hideLoading() {
        moreProgressView.setVisibility(View.GONE);
        if(progressStub != null){
            progressStub.setVisibility(View.GONE);
        }
        // Also re-arms load-more, so a failed page request can be retried by scrolling.
        resetLoadingMore();
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // The context is cast to Activity, so this view must be created with an Activity context.
        // Nothing is shown while that activity is finishing.
        if(progressStub != null&&!((Activity)getContext()).isFinishing()){
            progressStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires an inflated messageLayout. The button is always hidden, and the code then picks the
     * text.
     */
    public void showErrorState(int error) {
        hideLoading();
        messageStub.setVisibility(View.VISIBLE);
        ((Button) messageLayout.findViewById(R.id.message_btn)).setVisibility(View.GONE);
        // Codes 1 to 3 each set the same error image and a different message string. Any other
        // code shows the panel with the image and text it last had.
        switch (error) {
            case 1:
                ((ImageView) messageLayout.findViewById(R.id.message_img)).setImageDrawable(getResources().getDrawable(R.drawable.error_net));
                ((TextView) messageLayout.findViewById(R.id.message_text)).setText(R.string.error_message_network_connecting);
                break;
            case 2:
                ((ImageView) messageLayout.findViewById(R.id.message_img)).setImageDrawable(getResources().getDrawable(R.drawable.error_net));
                ((TextView) messageLayout.findViewById(R.id.message_text)).setText(R.string.error_message_click_to_refresh);
                break;
            case 3:
                ((ImageView) messageLayout.findViewById(R.id.message_img)).setImageDrawable(getResources().getDrawable(R.drawable.error_net));
                ((TextView) messageLayout.findViewById(R.id.message_text)).setText(R.string.error_message_network_disconnected);
                break;
            default:
                break;
        }

    }

    /**
     * Shows only text: both the image and the button are hidden.
     */
    public void showMessage(String message) {
        hideLoading();
        messageStub.setVisibility(View.VISIBLE);
        ((Button) messageLayout.findViewById(R.id.message_btn)).setVisibility(View.GONE);
        ((ImageView) messageLayout.findViewById(R.id.message_img)).setVisibility(View.GONE);
        ((TextView) messageLayout.findViewById(R.id.message_text)).setText(message);
    }

    /**
     * Shows text and an image; the button is hidden. The image view's visibility is not changed
     * here.
     */
    public void showMessageWithImage(String message, int imageDrawableId) {
        hideLoading();
        messageStub.setVisibility(View.VISIBLE);
        ((Button) messageLayout.findViewById(R.id.message_btn)).setVisibility(View.GONE);
        ((ImageView) messageLayout.findViewById(R.id.message_img)).setImageDrawable(getResources().getDrawable(imageDrawableId));
        ((TextView) messageLayout.findViewById(R.id.message_text)).setText(message);

    }


    /**
     * The button is filled in and shown only when btnMessage is non-empty and listener is
     * non-null. btnMessage itself must not be null, since isEmpty() is called on it.
     */
    public void showMessageWithButton(String message, int imageDrawableId, String btnMessage, OnClickListener listener) {
        showMessageWithImage(message,imageDrawableId);
        if(!btnMessage.isEmpty()&&listener!=null){
            ((Button) messageLayout.findViewById(R.id.message_btn)).setText(btnMessage);
            ((Button) messageLayout.findViewById(R.id.message_btn)).setVisibility(View.VISIBLE);
            ((Button) messageLayout.findViewById(R.id.message_btn)).setOnClickListener(listener);
        }
    }

    public void hideMessage() {
        messageStub.setVisibility(View.GONE);
    }

    /**
     * Listens for clicks on the whole message panel; the button inside has its own listener from
     * showMessageWithButton.
     */
    public void setOnMessageClickListener(OnClickListener listener) {
        messageLayout.setOnClickListener(listener);
    }

    /**
     * Largest value in the array. Example: spans reporting [10, 12, 11] give 12. An empty array
     * gives Integer.MIN_VALUE.
     */
    private int maxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;

        for (int pos : positions) {
            max = Math.max(max, pos);
        }
        return max;
    }

    /**
     * Smallest real position. NO_POSITION entries count as Integer.MAX_VALUE so they never win.
     * Example: [-1, 4, 7] gives 4. An all-NO_POSITION array gives Integer.MAX_VALUE.
     */
    private int minPosition(int[] positions) {
        int min = Integer.MAX_VALUE;

        for (int pos : positions) {
            min = Math.min(min, pos == RecyclerView.NO_POSITION ? Integer.MAX_VALUE : pos);
        }
        return min;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the enabled state on to the inner list, since it handles the touches.
        super.setEnabled(enabled);
        recyclerView.setEnabled(enabled);
    }

    /**
     * A position equal to the item count is moved back to the last index. Example: 10 items and
     * position 10 scrolls to 9. Other values are passed through unchanged, and nothing happens
     * without an adapter.
     */
    public void scrollToItem(int position) {
        if(recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter().getItemCount() == position) {
                recyclerView.scrollToPosition(position-1);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Reads the position cached by the scroll listener rather than asking the layout manager, so
     * it reflects the last scroll event.
     */
    public boolean isAtFirstPosition() {
       return firstVisiblePosition == 0;
    }

    public int getLastVisibleItemPosition() {
        // The cast requires a LinearLayoutManager or a subclass; any other manager throws
        // ClassCastException.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return  linearLayoutManager.findLastVisibleItemPosition();
    }

    public enum LayoutType {
        LINEAR, GRID, STAGGERED_GRID
    }

    /**
     * Called on the UI thread from the scroll listener once per page. The receiver must later
     * clear loadingMore, through an adapter change, resetLoadingMore, onRefreshComplete or
     * hideLoading, before it can be called again.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int totalItemCount, int loadMoreThreshold, int lastVisiblePosition);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        recyclerView.setOnTouchListener(onTouchListener);
    }

    public void resetLoadingMore() {
        loadingMore = false;
    }

    /**
     * Stores the listener for forwarding by the internal scroll listener instead of installing it
     * on the RecyclerView, so load-more detection keeps working.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.userScrollListener = onScrollListener;
    }
}
