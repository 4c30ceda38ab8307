package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list of M with an optional whole-list header row at position 0 and an optional
 * footer row at the last counted position. Sticky section headers are grouped by generateHeaderId.
 */
public class GroupedRecyclerAdapter<M> extends RecyclerView.Adapter<CommentViewHolder> implements StickyRecyclerHeadersAdapter<CommentViewHolder> {
    protected static final int VIEW_TYPE_HEADER = 0;
    protected static final int VIEW_TYPE_GROUP = 1;
    protected static final int VIEW_TYPE_CHILD = 2;
    protected static final int VIEW_TYPE_FOOTER = 3;
    private FooterBinder initListFooter;
    private HeaderBinder initListHeader;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 集合
     */
    protected List<M> items;
    /**
     * RecyclerView Header 布局
     */
    private int mOverallHeaderViewId = -1;
    /**
     * RecyclerView Footer 布局
     */
    private int mOverallFooterViewId = -1;
    /**
     * 头部 布局
     */
    protected int headerLayoutId;
    protected int layoutId;
    /**
     * 组 布局
     */
    protected int groupLayoutId;
    /**
     * 子布局
     */
    protected int childLayoutId;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * 组 点击接口
     */
    protected OnItemClickListener onItemClickListener;
    /**
     * 删除
     */
    protected OnItemDeleteListener onItemDeleteListener;
    /**
     * 组 点击接口
     */
    protected OnInnerItemViewClickListener onInnerItemViewClickListener;
    /**
     * 组 点击接口
     */
    protected OnItemInnerViewClickListener onItemInnerViewClickListener;
    /**
     * 组 带位置点击接口
     */
    protected OnItemClickPositionListener onItemClickListenerPosition;
    /**
     * 组 带位置和高度点击接口
     */
    protected OnInnerItemViewClickHeightListener onInnerItemViewClickListenerHeightPosition;

    public interface OnItemClickListener<M> {
        /**
         * 点击事件
         *
         * @param position
         * @param item
         */
        void onItemClick(int position, M item);
    }

    public interface OnItemDeleteListener<M> {
        /**
         * 删除
         *
         * @param item
         */
        void onItemDelete(M item);
    }

    public interface OnInnerItemViewClickListener<M> {
        /**
         * 内部控件点击事件
         *
         * @param position
         * @param item
         */
        void onInnerItemViewClick(int position, M item);
    }

    public interface OnItemInnerViewClickListener<M> {
        /**
         * 内部控件具体条目点击事件
         *
         * @param position
         * @param item
         * @param viewId   对应引发事件的控件ID
         * @param flag     对应引发事件的具体条目
         */
        void onItemInnerViewItemClick(int position, M item, int viewId, int flag);
    }

    public interface OnItemClickPositionListener<M> {
        /**
         * 条目点击带位置的点击事件
         *
         * @param groupPostion
         * @param item
         * @param itemPosition
         */
        void onItemClickPosition(int groupPostion, M item, int itemPosition);
    }

    public interface OnInnerItemViewClickHeightListener<M> {
        /**
         * 内部控件或者条目中布局高度点击事件
         *
         * @param groupPostion
         * @param item
         * @param childPosition
         * @param id
         * @param flag
         * @param heightPx
         */
        void onInnerItemViewClickHeight(int groupPostion, M item, int childPosition, long id, String flag,
                                        int heightPx);
    }

    /**
     * 作用：控件点击事件接口
     *
     * @param onInnerItemViewClickListener
     */
    public void setOnInnerItemViewClickListener(OnInnerItemViewClickListener onInnerItemViewClickListener) {
        this.onInnerItemViewClickListener = onInnerItemViewClickListener;
    }

    /**
     * 作用：控件点击事件接口
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 带位置的接口
     *
     * @param onItemClickListenerPosition
     */
    public void setonItemClickListenerPosition(OnItemClickPositionListener onItemClickListenerPosition) {
        this.onItemClickListenerPosition = onItemClickListenerPosition;
    }

    public void setOnItemInnerViewClickListener(OnItemInnerViewClickListener onItemInnerViewClickListener) {
        this.onItemInnerViewClickListener = onItemInnerViewClickListener;
    }

    public void setonInnerItemViewClickListenerHeightPosition(OnInnerItemViewClickHeightListener onInnerItemViewClickListenerHeightPosition) {
        this.onInnerItemViewClickListenerHeightPosition = onInnerItemViewClickListenerHeightPosition;
    }
    /**
     * 作用：重载构造函数
     *
     * @param context
     * @param items
     * @param childLayoutId
     */
    public GroupedRecyclerAdapter(Context context, List<M> items, int childLayoutId) {
        // Group layout and sticky header layout both default to 0.
        this(context, items, childLayoutId, 0, 0);
    }

    /**
     * 作用：重载构造函数
     *
     * @param context
     * @param items
     * @param childLayoutId
     * @param headerLayoutId
     */
    public GroupedRecyclerAdapter(Context context, List<M> items, int childLayoutId, int headerLayoutId) {
        this(context, items, childLayoutId, 0, headerLayoutId);
    }

    /**
     * 作用：构造函数
     *
     * @param context
     * @param items
     * @param childLayoutId
     * @param groupLayoutId
     * @param headerLayoutId
     */
    public GroupedRecyclerAdapter(Context context, List<M> items, int childLayoutId, int groupLayoutId,
                                  int headerLayoutId) {
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
        this.headerLayoutId = headerLayoutId;
        this.mContext = context;
        // The list is kept by reference, so the mutators below also change the caller's list.
        this.items = items;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Stays null for unknown view types. Header and footer rows inflate the ids given to
        // setListHeader and setListFooter.
        CommentViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_CHILD) {
            view = LayoutInflater.from(mContext).inflate(this.childLayoutId, parent, false);
            viewHolder = new CommentViewHolder(mContext, view);
        } else if (viewType == VIEW_TYPE_GROUP) {
            view = LayoutInflater.from(mContext).inflate(this.groupLayoutId, parent, false);
            viewHolder = new CommentViewHolder(mContext, view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(mContext).inflate(this.mOverallHeaderViewId, parent, false);
            viewHolder = new CommentViewHolder(mContext, view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(mContext).inflate(this.mOverallFooterViewId, parent, false);
            viewHolder = new CommentViewHolder(mContext, view);
        }
        return viewHolder;
    }


    /**
     * 作用：实现父类的方法
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Converts adapter position to list index: with the header row on, position 4 binds list
        // index 3.
        int flag = position;
        if (mOverallHeaderViewId != -1) {
            --flag;
        }
        if (getItemViewType(position) == VIEW_TYPE_CHILD) {
            onBindItemViewHolder(holder, flag);
        } else if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            onBindGroupViewHolder(holder, flag);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // Header and footer rows take no index; their binders fill them.
            onBindOverallHeader(holder);
        } else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            onBindOverallFooter(holder);
        }
    }

    /**
     * 作用：给创建的ViewHolder赋值
     *
     * @param holder
     * @param position
     */
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
    }

    /**
     * @param headerViewId
     * @param initListHeader
     */
    public void setListHeader(int headerViewId, HeaderBinder initListHeader) {
        setOverallHeaderViewId(headerViewId);
        // Only stores the id and binder. Notify the adapter afterwards for the row to appear.
        this.initListHeader = initListHeader;
    }

    /**
     * @param footerViewId
     * @param initListFooter
     */
    public void setListFooter(int footerViewId, FooterBinder initListFooter) {
        setOverallFooterViewId(footerViewId);
        // Only stores the id and binder. Notify the adapter afterwards for the row to appear.
        this.initListFooter = initListFooter;
    }

    /**
     * @param holder
     */
    public void onBindOverallHeader(CommentViewHolder holder){
        // Without a binder the header row shows its layout unfilled.
        if(initListHeader != null){
            initListHeader.onBindHeader(holder);
        }
    }

    /**
     * @param holder
     */
    public void onBindOverallFooter(CommentViewHolder holder){
        // Without a binder the footer row shows its layout unfilled.
        if(initListFooter != null){
            initListFooter.onBindFooter(holder);
        }
    }



    @Override
    public CommentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view;
        CommentViewHolder viewHolder = null;
        // 0 means no sticky header layout, and null is returned.
        if (headerLayoutId != 0) {
            view = LayoutInflater.from(mContext).inflate(this.headerLayoutId, parent, false);
            viewHolder = new CommentViewHolder(mContext, view);
        }
        return viewHolder;
    }

    /**
     * @param holder
     * @param position
     */
    @Override
    public void onBindHeaderViewHolder(CommentViewHolder holder, int position) {
        // Position 0 is the whole-list header row, so its sticky header view is hidden. A view
        // reused for later positions must be made visible again.
        if (mOverallHeaderViewId != -1) {
            if (position == 0) {
                holder.getItemView().setVisibility(View.GONE); // 隐藏mOverallHeaderView
            } else {
                holder.getItemView().setVisibility(View.VISIBLE);
                if (getItemViewType(position) == VIEW_TYPE_CHILD) {
                    // Section headers bind with a list index, e.g. position 5 binds index 4.
                    onBindGroupViewHolder(holder, position - 1);
                } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
                }
            }
        } else {
            onBindGroupViewHolder(holder, position);
        }
    }

    /**
     * 作用：给创建的ViewHolder赋值
     *
     * @param holder
     * @param position
     */
    public void onBindGroupViewHolder(CommentViewHolder holder, int position) {
    }

    /**
     * 返回对应位置的布局类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The header check runs before the footer check. Every other row is a child; no position
        // is typed as group. Example: header and footer on, 3 items gives count 5: position 0
        // header, 4 footer, 1–3 children.
        return mOverallHeaderViewId != -1 && position == 0 ? VIEW_TYPE_HEADER :  mOverallFooterViewId != -1 && position ==getItemCount() - 1? VIEW_TYPE_FOOTER: VIEW_TYPE_CHILD;
    }

    /**
     * 作用：设置 mOverallHeaderViewId 记录是否存在Header的布局ID
     *
     * @param mOverallHeaderViewId
     */
    public void setOverallHeaderViewId(int mOverallHeaderViewId) {
        // -1 means no header row. Any other value adds one to the count and shifts every list
        // index by one.
        this.mOverallHeaderViewId = mOverallHeaderViewId;
    }


    /**
     * 作用：设置 mOverallFooterViewId 记录是否存在Footer的布局ID
     *
     * @param mOverallFooterViewId
     */
    public void setOverallFooterViewId(int mOverallFooterViewId) {
        // -1 means no footer row. Any other value adds one row to the count, typed as the footer,
        // after the last list item.
        this.mOverallFooterViewId = mOverallFooterViewId;
    }

    /**
     * 作用：获取 mOverallHeaderViewId 的值
     * @return
     */
    public int getOverallHeaderViewId(){
        return mOverallHeaderViewId;
    }

    /**
     * 作用：添加一条数据
     *
     * @param item
     */
    public void add(M item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 作用：插入一条数据到集合的指定位置
     *
     * @param position
     * @param item
     */
    public void add(int position, M item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 作用：插入一个集合到指定位置
     *
     * @param position
     * @param collection
     */
    public void add(int position, Collection<? extends M> collection) {
        items.addAll(position, collection);
        notifyDataSetChanged();
    }

    /**
     * 作用：添加一个集合
     *
     * @param collection
     */
    public void addAll(Collection<? extends M> collection) {
        // A null collection is ignored and sends no refresh.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * 作用：添加数据构成的数组
     *
     * @param items
     */
    public void addAll(M... items) {
        addAll(Arrays.asList(items));
    }

    /**
     * 作用：用一个新的集合替换list集合
     *
     * @param collection
     */
    public void set(Collection<? extends M> collection) {
        // Clears first. For a null collection the list stays empty and a refresh is sent.
        items.clear();
        if (collection == null) {
            notifyDataSetChanged();
        }
        addAll(collection);
    }

    /**
     * 作用：根据下标将Item从List中取出
     *
     * @param position 下标
     * @return
     */
    public M getItem(int position) {
        // Out-of-range indexes give null. Expects a list index, not an adapter position.
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * 作用：返回对应下标的Item的Id
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items shift.
        return position;
    }

    /**
     * 作用：返回填充Item的 list 集合
     *
     * @return
     */
    public List<M> getItems() {
        return items;
    }

    /**
     * 获取项的数量
     *
     * @return int 项的数量
     */
    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    /**
     * 作用：获取项的数量
     *
     * @return int 项的数量
     */
    public int getAdapterItemCount() {
        // Example: 10 items with the header row on gives 11, and 12 with the footer row on too.
        return (mOverallHeaderViewId == -1 ? items.size() : items.size() + 1) + (mOverallFooterViewId == -1 ? 0 : 1);
    }

    /**
     * 作用：交换指定两个下标的Item的位置
     *
     * @param items
     * @param fromPosition
     * @param toPosition
     */
    public void swapPositions(List<?> items, int fromPosition, int toPosition) {
        // Swaps only in the given list and sends no notify.
        Collections.swap(items, fromPosition, toPosition);
    }

    /**
     * 作用：插入一个Item到指定下标
     *
     * @param items
     * @param model
     * @param position
     * @param <T>
     */
    public <T> void insert(List<T> items, T model, int position) {
        items.add(position, model);
        // The list index is shifted by one for the header row to give the adapter position
        // passed to notifyItemInserted.
        notifyItemInserted(mOverallHeaderViewId == -1 ? position : position + 1);
    }

    /**
     * 作用：从指定下标移除一个Item
     *
     * @param items
     * @param position
     */
    public void remove(List<?> items, int position) {
        items.remove(position);
        // The list index is shifted by one for the header row to give the adapter position
        // passed to notifyItemRemoved.
        notifyItemRemoved(mOverallHeaderViewId == -1 ? position : position + 1);
    }

    /**
     * 作用：移除指定下标的Item
     *
     * @param position
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 作用：移除指定的Item
     *
     * @param item
     */
    public void remove(M item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * 作用：移除所有的Item
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 作用：当添加头部的时候,getHeaderId被调用,IDPos = -1
     *
     * @param position
     * @return
     */
    @Override
    public long getHeaderId(int position) {
        long headerId = 0L;
        // Positions past the count, or an empty adapter, get id 0.
        if (position < getItemCount() && getAdapterItemCount() > 0) {
            if (mOverallHeaderViewId != -1) {
                if (position == 0) { // 这里将对应头部的Id 设置为-1
                    // Gives the whole-list header row its own sticky section, distinct from other
                    // rows as long as generateHeaderId never returns -1.
                    headerId = -1L;
                } else if (getItemViewType(position) == VIEW_TYPE_CHILD) {
                    // Passes a list index, e.g. position 5 asks for the id of index 4.
                    headerId = this.generateHeaderId(position - 1);
                } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
                }
            } else {
                headerId = this.generateHeaderId(position);
            }
        }
        return headerId;
    }

    /**
     * 作用：产生头部的Id
     *
     * @param position
     * @return
     */
    public long generateHeaderId(int position) {
        // By default every row shares section id 0. Override to split rows into sticky sections.
        return 0L;
    }


    /**
     * 作用：动画类型
     */
    protected enum AdapterAnimation {
        AlphaIn,
        SlideInBottom,
        ScaleIn,
        SlideInLeft,
        SlideInRight
    }

    /**
     * 作用：用效动画类型
     *
     * @param view
     * @param animationType
     * @return
     */
    protected Animator[] getAdapterAnimations(View view, AdapterAnimation animationType) {
        // Null for a null or unlisted type. Slide types start one measured height or one root-view
        // width away and end at 0. Scale and alpha go from 0.5 to 1.
        return animationType == AdapterAnimation.ScaleIn ? new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{0.5F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.5F, 1.0F})} :
                (animationType == AdapterAnimation.AlphaIn ? new Animator[]{ObjectAnimator.ofFloat(view, "alpha",
                        new float[]{0.5F, 1.0F})} : (animationType == AdapterAnimation.SlideInBottom ? new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float)view.getMeasuredHeight(),
                                0.0F})} : (animationType == AdapterAnimation.SlideInLeft ? new Animator[]{ObjectAnimator.ofFloat(view,
                        "translationX", new float[]{(float)(-view.getRootView().getWidth()), 0.0F})} : (animationType
                        == AdapterAnimation.SlideInRight ? new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                        new float[]{(float)view.getRootView().getWidth(), 0.0F})} : null))));
    }

    /**
     * Fills the whole-list header row each time it is bound.
     */
    public static interface HeaderBinder {
        void onBindHeader(CommentViewHolder holder);
    }

    /**
     * Fills the footer row each time it is bound.
     */
    public static interface FooterBinder {
        void onBindFooter(CommentViewHolder holder);
    }

}
