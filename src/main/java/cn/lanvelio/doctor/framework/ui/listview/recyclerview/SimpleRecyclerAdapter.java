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
 * Adapter over a list of M that can show one extra row at position 0 once a header view id is set.
 * The sticky-header callbacks hand off to overridable hooks that do nothing by default.
 */
public abstract class SimpleRecyclerAdapter<M> extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {
    /**
     * 常量：头部
     */
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * 常量：Item
     */
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * 成员变量：上下文
     */
    protected Context context;
    /**
     * 成员变量：集合
     */
    protected List<M> items;
    /**
     * 成员变量：布局ID
     */
    protected int itemLayoutId;
    /**
     * 成员变量：Header的布局ID
     */
    protected int headerLayoutId;
    /**
     * 成员变量：记录是否存在Header的布局ID
     */
    private int headerViewId = -1;

    /**
     * 作用：实现父类的方法
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because both create methods only ever build CommentViewHolder instances.
        bindOverallView((CommentViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same cast rule: every holder reaching here must be a CommentViewHolder.
        bindViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdapterViewHolder(parent, viewType);
    }
    /**
     * 作用：重载构造函数
     *
     * @param context
     * @param items
     * @param itemLayoutId
     */
    public SimpleRecyclerAdapter(Context context, List<M> items, int itemLayoutId) {
        // A header layout id of 0 means createHeaderViewHolder inflates nothing and returns null.
        this(context, items, itemLayoutId, 0);
    }

    /**
     * 作用：构造函数
     *
     * @param context
     * @param items
     * @param itemLayoutId
     * @param headerLayoutId
     */
    public SimpleRecyclerAdapter(Context context, List<M> items, int itemLayoutId, int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        // The list is kept by reference, so every add, remove and clear below also changes the
        // caller's list.
        this.items = items;
    }

    /**
     * 作用：根据布局类型创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public CommentViewHolder createAdapterViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Stays null for any view type other than the two constants.
        CommentViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(this.itemLayoutId, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(this.headerViewId, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        }
        return viewHolder;
    }

    /**
     * 作用：给创建的ViewHolder赋值
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(CommentViewHolder holder, int position) {
        // With the header row on, adapter position p binds list index p - 1. For example, position
        // 3 binds items.get(2).
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            bindItemView(holder, headerViewId != -1 ? position - 1 : position);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            bindHeaderView(holder);
        }
    }

    /**
     * 作用：给创建的ViewHolder赋值
     *
     * @param holder
     * @param position
     */
    public void bindItemView(CommentViewHolder holder, int position) {
    }

    /**
     * 作用：给头部的ViewHolder赋值
     *
     * @param holder
     */
    public void bindHeaderView(CommentViewHolder holder) {
    }

    /**
     * 作用：创建HeaderViewHolder
     *
     * @param parent
     * @return
     */
    public CommentViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view;
        CommentViewHolder viewHolder = null;
        // Null when no sticky header layout was given.
        if (headerLayoutId != 0) {
            view = LayoutInflater.from(context).inflate(this.headerLayoutId, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        }
        return viewHolder;
    }

    /**
     * 作用：设置头部的内容（内容的值）
     *
     * @param holder
     * @param position
     */
    public void bindOverallView(CommentViewHolder holder, int position) {
    }

    /**
     * 返回对应位置的布局类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header row, and only after setHeaderViewId stored a value other
        // than -1. Every other position is an item row.
        return headerViewId != -1 && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * 作用：设置 HeaderViewId 记录是否存在Header的布局ID
     * @param headerViewId
     */
    public void setHeaderViewId(int headerViewId) {
        // Any value other than -1 adds a row at position 0 and raises the count by one; -1 removes
        // it. No notify is sent here, so refresh the adapter afterwards.
        this.headerViewId = headerViewId;
    }

    /**
     * 作用：添加一条数据
     *
     * @param item
     */
    public void addItem(M item) {
        items.add(item);
        // Full refresh, so adapter positions shifted by the header row need no adjusting.
        notifyDataSetChanged();
    }

    /**
     * 作用：插入一条数据到集合的指定位置
     *
     * @param position
     * @param item
     */
    public void insertItem(int position, M item) {
        // Position is a list index. With the header row on, the item appears at adapter position
        // position + 1.
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 作用：插入一个集合到指定位置
     *
     * @param position
     * @param collection
     */
    public void insertItems(int position, Collection<? extends M> collection) {
        items.addAll(position, collection);
        notifyDataSetChanged();
    }

    /**
     * 作用：添加一个集合
     *
     * @param collection
     */
    public void addItems(Collection<? extends M> collection) {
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
    public void addItems(M... items) {
        // An empty array still adds nothing but sends one refresh.
        addItems(Arrays.asList(items));
    }

    /**
     * 作用：用一个新的集合替换list集合
     *
     * @param collection
     */
    public void replaceItems(Collection<? extends M> collection) {
        // Clears first. For a null collection the list stays empty and a refresh is sent.
        items.clear();
        if (collection == null) {
            notifyDataSetChanged();
        }
        addItems(collection);
    }

    /**
     * 作用：根据下标将Item从List中取出
     *
     * @param position 下标
     * @return
     */
    public M getItem(int position) {
        // Out-of-range indexes give null instead of throwing. Expects a list index, not an adapter
        // position.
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
        // Ids equal positions, so an item's id changes whenever items shift.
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
        // Example: 5 items with a header id set gives 6 rows.
        return headerViewId == -1 ? items.size() : items.size() + 1;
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
        // Position is a list index; with the header row on, the adapter position passed to
        // notifyItemInserted is position + 1.
        notifyItemInserted(headerViewId != -1 ? position + 1 : position);
    }

    /**
     * 作用：从指定下标移除一个Item
     *
     * @param items
     * @param position
     */
    public void remove(List<?> items, int position) {
        items.remove(position);
        // Position is a list index; with the header row on, the adapter position passed to
        // notifyItemRemoved is position + 1.
        notifyItemRemoved(headerViewId != -1 ? position + 1 : position);
    }

    /**
     * 作用：移除指定下标的Item
     *
     * @param position
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 作用：移除指定的Item
     *
     * @param item
     */
    public void removeItem(M item) {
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
     * 作用：返回对应位置的头部Id
     *
     * @param position
     * @return
     */
    @Override
    public long getHeaderId(int position) {
        // An empty adapter gets id 0 without calling generateHeaderId.
        return getAdapterItemCount() > 0 ? this.generateHeaderId(position) : 0L;
    }

    /**
     * 作用：产生头部的Id
     *
     * @param position
     * @return
     */
    public long generateHeaderId(int position) {
        // By default every row shares header id 0, i.e. one section. Override to group rows.
        return 0L;
    }


    /**
     * 作用：动画类型
     */
    protected enum AnimationType {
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
    protected Animator[] getAdapterAnimations(View view, SimpleRecyclerAdapter.AnimationType animationType) {
        // Returns null for a null or unlisted type. Scale and alpha run from 0.5 to 1.
        // SlideInBottom starts one measured height down, which is 0 if the view is not yet
        // measured. SlideInLeft/Right start a full root width aside, e.g. -1080 to 0 on a 1080 px
        // root.
        return animationType == SimpleRecyclerAdapter.AnimationType.ScaleIn ? new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.5F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.5F, 1.0F})} : (animationType == SimpleRecyclerAdapter.AnimationType.AlphaIn ? new Animator[]{ObjectAnimator.ofFloat(view, "alpha", new float[]{0.5F, 1.0F})} : (animationType == SimpleRecyclerAdapter.AnimationType.SlideInBottom ? new Animator[]{ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getMeasuredHeight(), 0.0F})} : (animationType == SimpleRecyclerAdapter.AnimationType.SlideInLeft ? new Animator[]{ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) (-view.getRootView().getWidth()), 0.0F})} : (animationType == SimpleRecyclerAdapter.AnimationType.SlideInRight ? new Animator[]{ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) view.getRootView().getWidth(), 0.0F})} : null))));
    }

    /**
     * 作用：点击事件接口
     *
     * @param <M>
     */
    public static interface ItemCallback<M> {
        void onItem(M m);
    }

    /**
     * 作用：点击事件接口
     *
     * @param <M>
     */
    public static interface ItemListener<M> {
        void onItem(M m);
    }

    /**
     * 作用：item点击事件
     */
    protected ItemListener itemListener;

    /**
     * 作用：设置item点击监听事件
     *
     * @param itemListener
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    protected ItemCallback itemCallback;

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }
}
