/*
 * Generic RecyclerView adapter over a list of M that can add one header row at adapter position 0
 * and one footer row at the last position. Each extra row is turned on by giving it a layout id
 * other than -1. getItemCount adds 0, 1 or 2 to the list size, and getItemViewType picks header,
 * footer or item per position. bindItemViewHolder shifts the adapter position by one when the
 * header is on and passes the resulting list index to onBindItem, which subclasses override.
 * Header and footer rows are not bound to data; their listeners receive the holder each time the
 * row is bound. The class also serves sticky headers: getHeaderId maps positions to ids from
 * getStickyHeaderId, and sticky header views are inflated from the empty layout.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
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
 * 自定义的RecyclerView的Adapter封装类。只需要扩展这个类并重写onBindItem()方法即可。<br/>
 * 为了使用方便，只把clear、swap、add、insert、remove等类似集合的操作封装到了Adapter里。<br/>
 * 如果有更复杂的操作可以用List封装好后，再调用Adapter中的notifyDataSetChanged或
 * notifyItemInserted/notifyItemRemoved等方法进行更改。
 *
 * @param <M> 项目数据Item的类型
 */
public class HeaderFooterRecyclerAdapter<M> extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Set by the setters below and left for subclasses; nothing in this class calls these
     * listeners.
     */
    protected ItemClickListener itemClickListener;
    protected ItemLongClickListener itemLongClickListener;
    protected ItemEventListener itemEventListener;
    protected ItemPositionListener itemPositionListener;
    protected ItemViewListener itemViewListener;
    private HeaderClickListener headerClickListener;
    private FooterClickListener footerClickListener;
    public interface ItemClickListener<M> {
        void onItemClick(int viewId, M item);
    }

    public interface ItemEventListener<M> {
        void onItemEvent(int event, M item, int position, long id, String url,int cmt);
    }

    /**
     * Invoked from bindItemViewHolder each time the header row is bound, not on a tap; the
     * listener gets the holder to set up the header's own views.
     */
    public interface HeaderClickListener {
        void onHeaderClick(CommentViewHolder viewHolder);
    }

    public interface FooterClickListener {
        void onFooterClick(CommentViewHolder viewHolder);
    }

    public interface ItemPositionListener<M> {
        void onItemPosition(int position, M item, int layoutRes);
    }

    public interface ItemViewListener<M> {
        void onItemView(int viewId, M item, int position,int layoutRes);
    }

    public interface ItemLongClickListener<M> {
        void onItemLongClick(int position, M item);
    }

    public interface ItemCallback<M>{
        void accept(M item);
    }

    /**
     * -1 means no header or footer row; any other value is inflated as a layout and adds one row
     * to the count.
     */
    private int headerLayoutRes = -1;
    private int footerLayoutRes = -1;

    protected Context context;

    /**
     * 0 means no layout, and createEmptyViewHolder then returns null.
     */
    protected int emptyLayoutRes;
    
    protected int itemLayoutRes;

    protected List<M> items;

    /**
     * Stored by setItemCallback only; this class never invokes it.
     */
    protected ItemCallback itemCallback ;
    
    public void setItemCallback(ItemCallback callback){
        itemCallback = callback;
    }

    /**
     * getItemViewType returns only these three values, and createItemViewHolder branches on the
     * same values.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    protected enum AnimationType {
        AlphaIn,
        SlideInBottom,
        ScaleIn,
        SlideInLeft,
        SlideInRight
    }

    public void setItemLongClickListener(ItemLongClickListener clickListener) {
        this.itemLongClickListener = clickListener;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
    public void setItemEventListener(ItemEventListener eventListener){
        this.itemEventListener = eventListener;
    }
    public void setItemPositionListener(ItemPositionListener positionListener){
        this.itemPositionListener = positionListener;
    }
    public void setItemViewListener(ItemViewListener viewListener){
        this.itemViewListener = viewListener;
    }

    /**
     * Delegates with emptyLayoutRes 0, so sticky header holders built through
     * onCreateHeaderViewHolder are null for adapters made this way.
     */
    public HeaderFooterRecyclerAdapter(Context ctx, List<M> items, @LayoutRes int resId) {
        this(ctx, items, resId, 0);
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * refresh.
     */
    public HeaderFooterRecyclerAdapter(Context ctx, List<M> items, @LayoutRes int resId, @LayoutRes int emptyLayoutRes) {
        this.emptyLayoutRes = emptyLayoutRes;
        this.itemLayoutRes = resId;
        this.context = ctx;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CommentViewHolder) holder, position);
    }


    /**
     * Inflates with attachToRoot false so RecyclerView attaches the view itself. A view type other
     * than the three constants leaves the holder null.
     */
    public CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view =
                    LayoutInflater.from(context).inflate(itemLayoutRes, parent, false); // 涉及到嵌套的layout要指定为false，避免抛出异常。
            viewHolder = new CommentViewHolder(context, view);
        } else if (viewType == TYPE_HEADER) {
            View view =
                    LayoutInflater.from(context).inflate(headerLayoutRes, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        } else if (viewType == TYPE_FOOTER) {
            View view =
                    LayoutInflater.from(context).inflate(footerLayoutRes, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        }

        return viewHolder;
    }

    /**
     * Maps an adapter position to a list index. With header, footer and 3 items the count is 5:
     * position 0 is the header, 1 to 3 bind indexes 0 to 2, and 4 is the footer. With only a
     * footer, item positions equal list indexes.
     */
    public void bindItemViewHolder(final CommentViewHolder viewHolder, int position) {
        boolean b_header = headerLayoutRes != -1;
        boolean b_footer = footerLayoutRes != -1;
        if (b_header && b_footer) { //头尾都有的位置调整。
            if (getItemViewType(position) == TYPE_ITEM) {
                onBindItem(viewHolder, position - 1);
            } else if (getItemViewType(position) == TYPE_HEADER) {
                notifyHeaderClick(viewHolder);
            } else if (getItemViewType(position) == TYPE_FOOTER) {
                notifyFooterClick(viewHolder);
            }
        } else if (b_footer) {// 有尾部
            if (getItemViewType(position) == TYPE_ITEM) {
                onBindItem(viewHolder, position);
            } else if (getItemViewType(position) == TYPE_FOOTER) {
                notifyFooterClick(viewHolder);
            }
        } else if (b_header) { // 只有头部
            if (getItemViewType(position) == TYPE_ITEM) {
                onBindItem(viewHolder, position - 1);
            } else if (getItemViewType(position) == TYPE_HEADER) {
                notifyHeaderClick(viewHolder);
            }
        } else { //无尾部
            // With neither row on, every position is an item, so no type check is needed.
            onBindItem(viewHolder, position);
        }
    }

    /**
     * Subclass hook; position here is already a list index into items.
     */
    public void onBindItem(final CommentViewHolder viewHolder, int position) {

    }

    /**
     * Sets the layout and listener together. No notify call is made, so the extra row appears only
     * on the next refresh.
     */
    public void addHeader(int layoutId, HeaderClickListener listener) {
        setHeaderLayout(layoutId);
        this.headerClickListener = listener;
    }

    public void addFooter(int layoutId, FooterClickListener listener) {
        setFooterLayout(layoutId);
        this.footerClickListener = listener;
    }

    public void notifyHeaderClick(CommentViewHolder viewHolder) {
        if (headerClickListener != null) {
            headerClickListener.onHeaderClick(viewHolder);
        }
    }

    public void notifyFooterClick(CommentViewHolder viewHolder) {
        if (footerClickListener != null) {
            footerClickListener.onFooterClick(viewHolder);
        }
    }

    /**
     * Backs the sticky header views through onCreateHeaderViewHolder and returns null when
     * emptyLayoutRes is 0.
     */
    public CommentViewHolder createEmptyViewHolder(ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        if (emptyLayoutRes != 0) {
            View view =
                    LayoutInflater.from(context).inflate(emptyLayoutRes, parent, false);
            viewHolder = new CommentViewHolder(context, view);
        }

        return viewHolder;
    }

    /**
     * With a header row on, the sticky header at adapter position 0 is hidden because that
     * position is the header row itself. Other item positions are bound with list index position -
     * 1. Without a header, the position passes through unchanged.
     */
    public void bindHeaderViewHolder(CommentViewHolder holder, int position) {
        boolean b_header = headerLayoutRes != -1;
        if (b_header) {
            if (position == 0) {
                holder.getItemView().setVisibility(View.GONE);
            } else {
                holder.getItemView().setVisibility(View.VISIBLE);
                if (getItemViewType(position) == TYPE_ITEM) {
                    onBindHeaderItem(holder, position - 1);
                } else if (getItemViewType(position) == TYPE_HEADER) {
                }
            }
        } else {
            onBindHeaderItem(holder, position);
        }
    }

    public void onBindHeaderItem(CommentViewHolder viewHolder, int position) {

    }


    /**
     * The header check comes first. With both rows on and an empty list, the count is 2, so
     * position 0 is the header and position 1 the footer. With only a footer and an empty list,
     * position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        if (headerLayoutRes != -1 && position == 0) {
            type = TYPE_HEADER;
        } else if (footerLayoutRes != -1 && position == getItemCount() - 1) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    public void setHeaderLayout(int headerLayout) {
        this.headerLayoutRes = headerLayout;
    }

    public void setFooterLayout(int footerLayout) {
        this.footerLayoutRes = footerLayout;
    }

    public int getFooterLayout() {
        return this.footerLayoutRes;
    }

    /**
     * Each mutating helper below changes items and then refreshes every row with
     * notifyDataSetChanged.
     */
    public void addItem(M item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * position is a list index from 0 to items.size(); the list throws outside that range.
     */
    public void insertItem(int position, M item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void insertAll(int position, Collection<? extends M> collection) {
        items.addAll(position, collection);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends M> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * The varargs array is wrapped by Arrays.asList, so an empty call adds nothing but still
     * refreshes.
     */
    public void addItems(M... newItems) {
        addAll(Arrays.asList(newItems));
    }

    /**
     * Clears first. A null collection needs its own refresh here because addAll skips null input
     * without notifying.
     */
    public void replaceAll(Collection<? extends M> collection) {
        items.clear();
        if (collection == null) {
            notifyDataSetChanged();
        }
        addAll(collection);
    }


    /**
     * Takes a list index, not an adapter position, and returns null instead of throwing when it is
     * out of range.
     */
    public M getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<M> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return getTotalCount();
    }

    public int getTotalCount() {
        if (headerLayoutRes == -1 && footerLayoutRes == -1) {
            return items.size();
        } else if (headerLayoutRes == -1 && footerLayoutRes != -1 || footerLayoutRes == -1 && headerLayoutRes != -1) {
            return items.size() + 1;
        } else {
            return items.size() + 2;
        }
    }

    /**
     * 方法传入List<M>会出错，因为getItems()返回的是List<M>，而不是原始类型，需要使用通配符<?>。<br/>
     * 再者，可以静态导入Collections.swap(List<?>, int, int)方法，直接调用swap()进行操作。
     */
    public void swapItems(List<?> list, int fromPos, int toPos) {
        // Swaps only the list contents; no notify call is made.
        Collections.swap(list, fromPos, toPos);
    }

    public <T> void insertListItem(List<T> list, T element, int position) {
        list.add(position, element);
        // Position is a list index; with the header row on, the adapter position is position + 1.
        notifyItemInserted(headerLayoutRes != -1 ? position + 1 : position);
    }

    public void removeListItem(List<?> list, int position) {
        list.remove(position);
        // Position is a list index; with the header row on, the adapter position is position + 1.
        notifyItemRemoved(headerLayoutRes != -1 ? position + 1 : position);
    }

    public void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item, as List.remove(Object) does.
     */
    public void removeItem(M item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * Sticky header library hook that forwards to bindHeaderViewHolder.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createEmptyViewHolder(parent);
    }

    /**
     * With a header on, position 0 gets -1 and item positions get getStickyHeaderId of the list
     * index, so position 3 maps to index 2. Footer rows and positions at or past the count keep 0.
     */
    @Override
    public long getHeaderId(int position) {
        long id = 0;
        if (position < getItemCount() && getTotalCount() > 0) {
            boolean b_header = headerLayoutRes != -1;
            if (b_header) {
                if (position == 0) {
                    id = -1;
                } else {
                    if (getItemViewType(position) == TYPE_ITEM) {
                        id = getStickyHeaderId(position - 1);
                    } else if (getItemViewType(position) == TYPE_HEADER) {

                    }
                }
            } else if (getItemViewType(position) == TYPE_ITEM) {
                id = getStickyHeaderId(position);
            }
        }
        return id;
    }

    /**
     * Returns 0 for every item, so all items share one sticky header group unless a subclass
     * overrides this.
     */
    public long getStickyHeaderId(int position) {
        long id = 0;

        return id;
    }

    /**
     * Each animator runs a property from a start value to its resting value: scale and alpha from
     * 0.5 to 1, vertical translation from the measured height to 0, and horizontal translation
     * from plus or minus the root view width to 0. A null type returns null, and nothing is
     * started here.
     */
    protected Animator[] createAnimators(View view, AnimationType type) {
        Animator[] animators = null;
        if (type == AnimationType.ScaleIn) {
            animators = new Animator[] {
                    ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)
            };
        } else if (type == AnimationType.AlphaIn) {
            animators = new Animator[] {
                    ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f)
            };
        } else if (type == AnimationType.SlideInBottom) {
            animators = new Animator[] {
                    ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)
            };
        } else if (type == AnimationType.SlideInLeft) {
            animators = new Animator[] {
                    ObjectAnimator.ofFloat(view,"translationX", -view.getRootView().getWidth(), 0)
            };
        }else if (type == AnimationType.SlideInRight) {
            animators = new Animator[] {
                    ObjectAnimator.ofFloat(view,"translationX", view.getRootView().getWidth(), 0)
            };
        }
        return animators;
    }

}
