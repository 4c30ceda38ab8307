/*
 * A generic ListView adapter over a list of M. getView obtains a ViewHolder for the row layout and
 * passes it with the item to the subclass's bindItem. The list is stored as given and not copied,
 * so changes the caller makes to it show after a data-change notification.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.List;

/**
 * 列表Adapter封装
 *
 * @param <M> item data type
 */
public abstract class ViewHolderListAdapter<M> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected final Context context;
    protected final int layoutResId;
    /**
     * Defaults to 0 when the three-argument constructor is used.
     */
    protected final int extraFlag;

    /**
     * This is the caller's list object itself, and count and items are read from it on each call.
     */
    protected List<M> items;

    public ViewHolderListAdapter(Context context, List<M> items, int layoutResId) {
        this(context, items, layoutResId, 0);
    }

    public ViewHolderListAdapter(Context context, List<M> items, int layoutResId, int extraFlag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutResId = layoutResId;
        this.extraFlag = extraFlag;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from ViewHolder.get with the convertView, and bindItem runs on every
        // getView. A subclass should therefore set every view it uses on each call.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutResId, position);
        bindItem(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * This receives the item at the row's position, looked up through getItem.
     */
    protected abstract void bindItem(ViewHolder holder, M t);
}
