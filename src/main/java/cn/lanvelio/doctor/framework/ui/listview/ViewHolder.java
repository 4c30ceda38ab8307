/*
 * Inflates a row layout once and stores the holder as the row's tag. On later calls with a
 * recycled row, it hands back that same holder with the new position. Child views are looked up by
 * id on first use and then cached. Every setter returns the holder, so calls can be chained inside
 * an adapter's getView.
 */
package cn.lanvelio.doctor.framework.ui.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.framework.media.image.ImageUtils;

/**
 * Holder of one ListView/GridView row: inflates the row once, keeps it as the row's tag, and
 * caches the child views it finds.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final Context context;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the row to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what get() checks to recognize a row this class made.
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or of a new one inflated from layoutId.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row whose tag is not a ViewHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the position changes on reuse. The cached child views stay valid because the row's
        // view tree is the same one.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that found nothing also stores null, and get returns null for it again, so that
        // id is searched afresh on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder loadImage(int viewId, String url, int placeholderId) {
        // Both the placeholder and the error image are placeholderId. The -1 width and height go
        // to ImageUtils as given.
        ImageUtils.displayWithPlaceholder(context, (ImageView) getView(viewId), url, -1, -1, placeholderId, placeholderId);
        return this;
    }
}
