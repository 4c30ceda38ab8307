/*
 * Wraps either an activity or a root view and looks views up by id in it. Its setters and getters
 * find a view, cast it and apply one call. Many methods only forward to another: findView,
 * getView, findViewById and findItemView all call find, and setText2 calls setText, so the
 * behavior lives in a few core methods. Image loading goes to ImageUtils with the context the
 * caller passes.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.framework.media.image.ImageUtils;

/**
 * Finds and fills the views of one activity or one view tree by id. Several names stand for the
 * same call (find / findView / getView / findViewById / findItemView, ...), as the screens use them.
 */
public class ViewFinder {

    private final Activity activity;
    private final View root;

    /**
     * The factories set exactly one of activity and root, and find searches whichever one is
     * present.
     */
    private ViewFinder(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public static ViewFinder create(Activity activity) {
        return new ViewFinder(activity, null);
    }

    /**
     * The view must be non-null: with neither field set, find dereferences a null root.
     */
    public static ViewFinder create(View view) {
        return new ViewFinder(null, view);
    }

    public static ViewFinder from(Activity activity) {
        return create(activity);
    }

    public static ViewFinder from(View view) {
        return create(view);
    }

    public static ViewFinder of(Activity activity) {
        return create(activity);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // The cast is unchecked, so a wrong target type fails only where the caller uses the
        // result. An id that is not found gives null.
        return (T) (activity != null ? activity.findViewById(id) : root.findViewById(id));
    }

    public <T extends View> T findView(int id) {
        return find(id);
    }

    public <T extends View> T getView(int id) {
        return find(id);
    }

    public <T extends View> T findViewById(int id) {
        return find(id);
    }

    public <T extends View> T findItemView(int id) {
        return find(id);
    }

    private Context getContext() {
        return activity != null ? activity : root.getContext();
    }

    public void setText(int id, CharSequence text) {
        ((TextView) find(id)).setText(text);
    }

    public void setText2(int id, CharSequence text) {
        setText(id, text);
    }

    public void setTextRes(int id, int resId) {
        ((TextView) find(id)).setText(resId);
    }

    public void setTextColor(int id, int color) {
        ((TextView) find(id)).setTextColor(color);
    }

    /**
     * The size is in sp, so it scales with the user's font size setting.
     */
    public void setTextSize(int id, float sp) {
        ((TextView) find(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setHint(int id, int resId) {
        ((TextView) find(id)).setHint(resId);
    }

    public String getText(int id) {
        // The text is converted to a String, so later edits in the view do not change the value
        // returned.
        return ((TextView) find(id)).getText().toString();
    }

    public String getTextString(int id) {
        return getText(id);
    }

    public String getInputText(int id) {
        return getText(id);
    }

    public String getTrimmedText(int id) {
        // Leading and trailing whitespace is removed, e.g. " abc " becomes "abc".
        return getText(id).trim();
    }

    public void setVisibility(int id, int visibility) {
        find(id).setVisibility(visibility);
    }

    public void setViewVisibility(int id, int visibility) {
        setVisibility(id, visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    public void setOnClickListener2(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    public void setEnabled(int id, boolean enabled) {
        find(id).setEnabled(enabled);
    }

    public void setSelected(int id, boolean selected) {
        find(id).setSelected(selected);
    }

    public void setClickable(int id, boolean clickable) {
        find(id).setClickable(clickable);
    }

    public void setImage(int id, int resId) {
        ((ImageView) find(id)).setImageResource(resId);
    }

    public void setImageResource(int id, int resId) {
        setImage(id, resId);
    }

    public void setImageDrawable(int id, Drawable drawable) {
        ((ImageView) find(id)).setImageDrawable(drawable);
    }

    /**
     * Takes a resource id and calls setBackgroundResource, as setBackgroundRes and
     * setBackgroundResource below also do.
     */
    public void setBackground(int id, int resId) {
        find(id).setBackgroundResource(resId);
    }

    public void setBackgroundRes(int id, int resId) {
        setBackground(id, resId);
    }

    public void setBackgroundResource(int id, int resId) {
        setBackground(id, resId);
    }

    public void setBackgroundColor(int id, int color) {
        find(id).setBackgroundColor(color);
    }

    public void loadImage(Context context, int id, String url) {
        // ImageUtils.display gets the context passed in, not one taken from the activity or the
        // root view.
        ImageUtils.display(context, (ImageView) find(id), url);
    }

    public void loadImage(Context context, int id, String url, int placeholderId, int errorId) {
        // The -1 width and height go to ImageUtils unchanged, as in ViewHolder.loadImage.
        loadImage(context, id, url, -1, -1, placeholderId, errorId);
    }

    public void loadImage(Context context, int id, String url, int width, int height, int placeholderId, int errorId) {
        ImageUtils.displayWithPlaceholder(context, (ImageView) find(id), url, width, height, placeholderId, errorId);
    }

    public void displayImage(Context context, int id, String url) {
        // Another name for the three-argument loadImage.
        loadImage(context, id, url);
    }
}
