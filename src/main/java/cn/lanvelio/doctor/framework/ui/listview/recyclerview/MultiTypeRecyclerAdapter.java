/*
 * Abstract RecyclerView adapter whose rows can each use their own layout, plus an optional header
 * row at position 0. Subclasses supply getItemType for a list index and getLayoutRes for a view
 * type. getItemViewType reserves type 0 for the header and shifts the other positions down by one.
 * createItemViewHolder inflates the matching layout, and bindItemViewHolder passes the list index
 * and type to bindItem. The header is not bound to data; the ViewHolderListener receives its
 * holder each time it is bound.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeRecyclerAdapter<M> extends RecyclerView.Adapter {

    protected Context context;
    protected List<M> items;
    /**
     * -1 means no header; any other value is the header layout and adds one row to the count.
     */
    public int headerLayoutRes;
    private ViewHolderListener viewHolderListener;
    /**
     * createItemViewHolder always inflates the header layout for view type 0, and with a header
     * on, bindItemViewHolder binds any type 0 as the header. Item types from getItemType must
     * therefore differ from 0.
     */
    private static final int TYPE_HEADER = 0;
    protected MultiTypeItemClickListener itemClickListener;
    protected MultiTypeItemListener multiTypeListener;

    public interface ViewHolderListener{
        void onViewHolderClick(CommentViewHolder holder);
    }
    public interface MultiTypeItemListener<M> {
        void onMultiTypeItem(int viewId, M item, int itmeType, int position);
    }

    public interface MultiTypeItemClickListener<M> {
        void onItemClick(int type, M item);
    }

    public MultiTypeRecyclerAdapter(Context context, List<M> items) {
        // Only -1 turns the header off. The -1 passed here means no header row.
        this(context, items, -1);
    }

    public MultiTypeRecyclerAdapter(Context ctx, List<M> items, @LayoutRes int layoutId) {
        this.headerLayoutRes = layoutId;
        this.context = ctx;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @LayoutRes
    public abstract int getLayoutRes(int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CommentViewHolder) holder, position);
    }

    /**
     * onViewHolderCreated runs once for each new holder, before any bind, so subclasses can look
     * up views or attach handlers there.
     */
    public CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(headerLayoutRes, parent, false);
        } else {
            int layoutResId = getLayoutRes(viewType);
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        CommentViewHolder viewHolder = new CommentViewHolder(context, view);
        onViewHolderCreated(viewHolder, view, viewType);
        return viewHolder;
    }

    /**
     * With a header on, position 3 calls bindItem(holder, 2, getItemType(2)); position 0 only
     * notifies the listener.
     */
    public void bindItemViewHolder(final CommentViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (headerLayoutRes != -1) {
            if (type == 0) {
                notifyViewHolderClick(viewHolder);
            } else {
                bindItem(viewHolder, position - 1, type);
            }
        } else {
            bindItem(viewHolder, position, type);
        }
    }

    public void notifyViewHolderClick(CommentViewHolder holder) {
        if (viewHolderListener != null) {
            viewHolderListener.onViewHolderClick(holder);
        }
    }

    /**
     * position is a list index, already shifted past the header row.
     */
    public abstract void bindItem(CommentViewHolder viewHolder, int position, int itemViewType);

    /**
     * Called with a list index; its result becomes the view type passed to getLayoutRes and
     * bindItem.
     */
    public abstract int getItemType(int position);

    @Override
    public int getItemViewType(int position) {
        if (headerLayoutRes != -1) {
            return position == 0 ? 0 : getItemType(position - 1);
        } else {
            return getItemType(position);
        }
    }

    /**
     * Empty hook for subclasses, called right after each holder is built.
     */
    public void onViewHolderCreated(CommentViewHolder holder, View view, int itemViewType) {

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list size only while a header is on.
        return headerLayoutRes == -1 ? items.size() : items.size() + 1;
    }

    /**
     * Changes the layout only, with no notify call; the row count shifts on the next refresh.
     */
    public void setHeaderLayout(int layout) {
        this.headerLayoutRes = layout;
    }

    public List<M> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying, so a refresh must follow.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }

    /**
     * Takes a list index and returns null when it is out of range.
     */
    public M getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setViewHolderListener(ViewHolderListener viewHolderListener) {
        this.viewHolderListener = viewHolderListener;
    }

    /**
     * Stored for subclasses; this class never calls either of these listeners.
     */
    public void setItemClickListener(MultiTypeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMultiTypeListener(MultiTypeItemListener multiTypeListener) {
        this.multiTypeListener = multiTypeListener;
    }
}
