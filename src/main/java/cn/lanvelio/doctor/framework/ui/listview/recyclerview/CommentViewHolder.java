/*
 * A RecyclerView row holder that finds views inside its item view by id, caches them, and offers
 * chainable setters for text, images, backgrounds, sizes, margins, listeners and other view
 * properties. Each setter resolves its target through findChildView. With a null parent it goes to
 * findItemView and the per-holder viewCache; otherwise it searches the given parent and caches the
 * result per parent id in childViewCache. Nearly every setter comes as a pair, and the overload
 * without a parent passes null, so its lookup starts from the item view. Image loading goes to
 * ImageUtils, sometimes after the view's layout params are rewritten. The constructor also builds
 * a CommentAdapter over the holder's own comments list.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.business.common.multiImageView.CommentAdapter;
import cn.lanvelio.doctor.business.common.multiImageView.CommentListView;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageView;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewHead;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewRound;
import cn.lanvelio.doctor.business.model.comment.Comment;

import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * RecyclerView的ViewHolder
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used to resolve string resources in setTextFromResource and passed to every ImageUtils call.
     */
    private Context context;

    /**
     * Views found directly from the item view, keyed by view id. A lookup that finds nothing
     * stores null, and the next call searches again because null counts as a miss.
     */
    private SparseArray<View> viewCache;

    /**
     * Maps a parent's id to that parent's own cache of children, keyed by child id. Parents
     * without an id all report View.NO_ID, so they share one inner cache.
     */
    SparseArray<SparseArray<View>> childViewCache;

    /**
     * The constructor leaves this null; any value comes from outside this class.
     */
    public CommentListView commentListView;

    /**
     * Starts empty with each holder; this same list instance is passed to the CommentAdapter in
     * the constructor.
     */
    ArrayList<Comment> comments = new ArrayList<>();

    /**
     * These three image views are not set by the constructor.
     */
    public MultiImageView multiImageView;
    public MultiImageViewHead multiImageViewHead;
    public MultiImageViewRound multiImageViewRound;

    /**
     * Created once per holder; getAdapter always returns this instance.
     */
    public CommentAdapter adapter;

    /**
     * No view is looked up here; both caches start empty and fill lazily as setters are called.
     */
    public CommentViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        this.viewCache = new SparseArray<View>();
        this.childViewCache = new SparseArray<SparseArray<View>>();

        // Field initializers run before this body, so comments already holds its empty list when
        // the adapter receives it.
        adapter = new CommentAdapter(context, comments);
    }

    public CommentAdapter getAdapter() {
        return adapter;
    }

    /**
     * 在父View中查找子View
     *
     * @param viewId 子View的id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findChildView(View parent, int viewId) {
        // A null parent means the item view itself, so every overload without a parent ends up in
        // findItemView.
        if (parent == null) {
            return findItemView(viewId);
        }

        // Children are cached per parent id, not per parent instance, so parents that share an id
        // also share one cache; a cached child that is not under this parent is looked up again.
        SparseArray<View> tempCache = this.childViewCache.get(parent.getId());
        // The first lookup under this parent id creates its cache. A null result is stored too,
        // and it is searched again on the next call by the null check below.
        if (null == tempCache) {
            tempCache = new SparseArray<View>();
            View child = parent.findViewById(viewId);
            tempCache.put(viewId, child);
            this.childViewCache.put(parent.getId(), tempCache);

            return (T) child;
        } else {
            View child = tempCache.get(viewId);
            // A cached child counts only if it still sits under the given parent. Example: parents
            // A and B share id P; a call with A caches A's child, a call with B finds that child
            // not under B and replaces the entry, and the next call with A searches again.
            if (child == null || !isUnder(parent, child)) {
                child = parent.findViewById(viewId);
                tempCache.put(viewId, child);
            }
            return (T) child;
        }
    }

    /**
     * Walks up from child through getParent. It returns true when parent is the child itself or
     * any ancestor, and false once the chain reaches null or a ViewParent that is not a View.
     */
    private static boolean isUnder(View parent, View child) {
        // p starts at child, so passing the same view as parent and child counts as under.
        for (Object p = child; p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在itemView中查找子View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findItemView(int viewId) {
        // Entries are never removed or checked again, so a cached view is returned even after it
        // has left the item view.
        View view = this.viewCache.get(viewId);
        if (null == view) {
            view = super.itemView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        // The unchecked cast is checked at the caller's assignment. Asking setText for an
        // ImageView id throws ClassCastException there.
        return (T) view;
    }

    /**
     * 获取每一个itemView
     */
    public View getItemView() {
        // Returns the itemView supplied to the constructor.
        return super.itemView;
    }

    // 文本内容
    public CommentViewHolder setTextFromResource(int viewId, int resId) {
        // Resolves the text through the stored context, then targets a view found from the item
        // view.
        return setText(null, viewId, context.getString(resId));
    }

    public CommentViewHolder setText(int viewId, String value) {
        return setText(null, viewId, value);
    }

    public CommentViewHolder setText(View parent, int viewId, String text) {
        TextView view = findChildView(parent, viewId);
        // If no view has viewId, the lookup returns null and this call throws
        // NullPointerException; the same holds for the setters below.
        view.setText(text);
        return this;
    }

    // 文本前后4边TextView的图片
    public CommentViewHolder setTextDrawables(int viewId, int left, int top, int right, int bottom) {
        return setTextDrawables(null, viewId, left, top, right, bottom);
    }

    public CommentViewHolder setTextDrawables(View parent, int viewId, int left, int top, int right, int bottom) {
        TextView view = findChildView(parent, viewId);
        // The four arguments are drawable resource ids; 0 leaves that side without a drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    public void setItemBackgroundResource(int resId) {
        // Guards the null case; the setters below do not check their view.
        if (super.itemView != null) {
            super.itemView.setBackgroundResource(resId);
        }
    }

    public CommentViewHolder setSpannedText(int viewId, Spanned text) {
        return setSpannedText(null, viewId, text);
    }

    /**
     * 设置包含颜色的字符串
     */
    public CommentViewHolder setSpannedText(View parent, int viewId, Spanned text) {
        // Passing the Spanned as a CharSequence keeps its spans, such as colors, in the displayed
        // text.
        TextView view = findChildView(parent, viewId);
        view.setText(text);
        return this;
    }

    public CommentViewHolder setTextColor(int viewId, int textColor) {
        return setTextColor(null, viewId, textColor);
    }

    public CommentViewHolder setTextColor(View parent, int viewId, int textColor) {
        TextView view = findChildView(parent, viewId);
        view.setTextColor(textColor);
        return this;
    }

    public CommentViewHolder setTextSize(int viewId, int unit, int size) {
        return setTextSize(null, viewId, unit, size);
    }

    public CommentViewHolder setTextSize(View parent, int viewId, int unit, int size) {
        TextView view = findChildView(parent, viewId);
        // unit is a TypedValue unit such as COMPLEX_UNIT_SP, and size is measured in that unit.
        view.setTextSize(unit, size);
        return this;
    }

    // ImageView系列
    public CommentViewHolder setImageBackgroundResource(int viewId, int resId) {
        return setImageBackgroundResource(null, viewId, resId);
    }

    public CommentViewHolder setImageBackgroundResource(View parent, int viewId, int resId) {
        ImageView view = findChildView(parent, viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public CommentViewHolder setImageResource(int viewId, int resId) {
        return setImageResource(null, viewId, resId);
    }

    public CommentViewHolder setImageResource(View parent, int viewId, int resId) {
        ImageView view = findChildView(parent, viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommentViewHolder loadImage(int viewId, String url) {
        return loadImage(null, viewId, url);
    }

    public CommentViewHolder loadImage(View parent, int viewId, String url) {
        ImageView view = findChildView(parent, viewId);
        // No placeholder and no size are given, and the layout params are left unchanged.
        ImageUtils.display(this.context, view, url);
        return this;
    }

    public CommentViewHolder loadImage(int viewId, String url, int placeholderId) {
        // The placeholder also stands in on error. The layout params are left as they are.
        return loadImage(null, viewId, url, placeholderId, placeholderId);
    }

    public CommentViewHolder loadImage(int viewId, String url, int loadingId, int errorId) {
        return loadImage(null, viewId, url, loadingId, errorId);
    }

    public CommentViewHolder loadImage(View parent, int viewId, String url,
                                       int loadingId, int errorId) {
        ImageView view = findChildView(parent, viewId);
        // Passes -1 for both width and height. Unlike loadImageSized, this overload leaves the
        // view's layout params as they are.
        ImageUtils.displayWithPlaceholder(this.context, view, url, -1, -1, loadingId, errorId);
        return this;
    }

    public CommentViewHolder loadImage(int viewId, String url, int loadingId, int width, int height) {
        // Despite the loadImage name, this goes to loadImageResized. The same width and height
        // both size the view and are sent to ImageUtils.displaySized.
        return loadImageResized(null, viewId, url, loadingId, width, height);
    }

    public CommentViewHolder loadImageResized(View parent, int viewId, String url, int loadingId,
                                              int width, int height) {
        ImageView view = findChildView(parent, viewId);
        // Throws NullPointerException if the view has no layout params yet; the params are
        // overwritten before any image is requested.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        // When StringUtils.isEmpty reports the url empty, the loading drawable is shown and
        // nothing is fetched.
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(loadingId);
        } else {
            ImageUtils.displaySized(this.context, view, url, width, height);
        }
        return this;
    }

    public CommentViewHolder loadImageResized(int viewId, String url, int loadingId, int rwidth, int rheight,
                                              int width, int height) {
        return loadImageResized(null, viewId, url, loadingId, rwidth, rheight, width, height);
    }

    // 控件尺寸为width/height，图片按rwidth/rheight加载
    public CommentViewHolder loadImageResized(View parent, int viewId, String url, int loadingId, int rwidth,
                                              int rheight, int width, int height) {
        // Example: rwidth 200, rheight 200, width 400, height 400 lays the view out at 400 by 400
        // while ImageUtils.displaySized receives 200 by 200.
        ImageView view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(loadingId);
        } else {
            ImageUtils.displaySized(this.context, view, url, rwidth, rheight);
        }
        return this;
    }

    public CommentViewHolder loadImageResized(int viewId, String url, int width,
                                              int height, int loadingId, int errorId) {
        // The arguments come in a different order here (width and height before the two
        // placeholder ids), and the call goes to loadImageSized, not loadImageResized.
        return loadImageSized(null, viewId, url, width, height, loadingId, errorId);
    }

    public CommentViewHolder loadImageSized(View parent, int viewId, String url,
                                            int width, int height, int loadingId, int errorId) {
        ImageView view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        // Unlike loadImageResized there is no empty-url branch; the url is passed on as is,
        // together with both placeholder ids.
        ImageUtils.displayWithPlaceholder(this.context, view, url, width, height, loadingId, errorId);
        return this;
    }

    public CommentViewHolder loadImageWithFlag(int viewId, String url, int placeholderId, int width,
                                               int height, boolean flag) {
        return loadImageWithFlag(null, viewId, url, placeholderId, width, height, flag);
    }

    public CommentViewHolder loadImageWithFlag(View parent, int viewId, String url, int placeholderId, int width,
                                               int height, boolean flag) {
        ImageView view = findChildView(parent, viewId);
        // flag decides whether the layout params are rewritten and is also passed to ImageUtils.
        // When flag is false, width and height still go to displaySizedFlagged but the view keeps
        // its size.
        if (flag) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(placeholderId);
        } else {
            ImageUtils.displaySizedFlagged(this.context, view, url, width, height, flag);
        }
        return this;
    }

    public CommentViewHolder loadRoundImage(int viewId, String url, int width, int height, int loadingId, int errorId) {
        return loadRoundImage(null, viewId, url, width, height, loadingId, errorId);
    }

    public CommentViewHolder loadRoundImage(View parent, int viewId, String url, int width, int height, int loadingId,
                                            int errorId) {
        // The id must name a RoundedImageView or a subclass; any other view throws
        // ClassCastException at this assignment.
        RoundedImageView view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        ImageUtils.displayWithPlaceholder(this.context, view, url, width, height, loadingId, errorId);
        return this;
    }

    public CommentViewHolder setScaleType(int viewId, ImageView.ScaleType scaleType) {
        return setScaleType(null, viewId, scaleType);
    }

    public CommentViewHolder setScaleType(View parent, int viewId, ImageView.ScaleType scaleType) {
        ImageView view = findChildView(parent, viewId);
        view.setScaleType(scaleType);
        return this;
    }

    public CommentViewHolder setImageDrawable(int viewId, Drawable drawable) {
        return setImageDrawable(null, viewId, drawable);
    }

    public CommentViewHolder setImageDrawable(View parent, int viewId, Drawable drawable) {
        ImageView view = findChildView(parent, viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * Has the same effect as setBackgroundResource(viewId, resId), reached through the
     * parent-taking variant.
     */
    public CommentViewHolder setBackgroundResource3(int viewId, int resId) {
        return setBackgroundResource4(null, viewId, resId);
    }

    public CommentViewHolder setBackgroundResource4(View parent, int viewId, int resid) {
        View view = findChildView(parent, viewId);
        view.setBackgroundResource(resid);
        return this;
    }

    /**
     * View.setBackground first appears in API 16. The annotation only silences lint, so callers
     * must make sure the device runs API 16 or higher.
     */
    @TargetApi(16)
    public CommentViewHolder setBackground(int viewId, Drawable drawable) {
        return setBackground(null, viewId, drawable);
    }

    @TargetApi(16)
    public CommentViewHolder setBackground(View parent, int viewId, Drawable drawable) {
        View view = findChildView(parent, viewId);
        view.setBackground(drawable);
        return this;
    }

    /**
     * Has the same effect as setBackgroundColor(viewId, bgColor).
     */
    public CommentViewHolder setBackgroundColor3(int viewId, int bgColor) {
        return setBackgroundColor4(null, viewId, bgColor);
    }

    public CommentViewHolder setBackgroundColor4(View parent, int viewId, int bgColor) {
        View view = findChildView(parent, viewId);
        view.setBackgroundColor(bgColor);
        return this;
    }

    public CommentViewHolder setBackgroundResource(int viewId, int bgRes) {
        return setBackgroundResource(null, viewId, bgRes);
    }

    public CommentViewHolder setBackgroundResource(View parent, int viewId, int bgRes) {
        View view = findChildView(parent, viewId);
        view.setBackgroundResource(bgRes);
        return this;
    }

    public CommentViewHolder setPadding(int viewId, int left, int top, int right, int bottom) {
        return setPadding(null, viewId, left, top, right, bottom);
    }

    /**
     * The parameter named tip is the top padding.
     */
    public CommentViewHolder setPadding(View parent, int viewId, int left, int tip, int right, int bottom) {
        View view = findChildView(parent, viewId);
        view.setPadding(left, tip, right, bottom);
        return this;
    }

    public CommentViewHolder setBackgroundColor(int viewId, int color) {
        return setBackgroundColor(null, viewId, color);
    }

    public CommentViewHolder setBackgroundColor(View parent, int viewId, int color) {
        View view = findChildView(parent, viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommentViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        return setOnClickListener(null, viewId, listener);
    }

    public CommentViewHolder setOnClickListener(View parent, int viewId, View.OnClickListener listener) {
        View view = findChildView(parent, viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommentViewHolder setTag(int viewId, Object tag) {
        // There is no overload with a parent, so the tag always goes to a view found from the item
        // view.
        View view = findChildView(null, viewId);
        view.setTag(tag);
        return this;
    }

    public CommentViewHolder setTypeface(int viewId, Typeface typeface) {
        return setTypeface(null, viewId, typeface);
    }

    public CommentViewHolder setTypeface(View parent, int viewId, Typeface typeface) {
        TextView view = findChildView(parent, viewId);
        view.setTypeface(typeface);
        return this;
    }

    public CommentViewHolder setHeight(int viewId, int height) {
        return setHeight(null, viewId, height);
    }

    public CommentViewHolder setHeight(View parent, int viewId, int height) {
        // A width of -1 tells setSize to leave the width unchanged.
        return setSize(parent, viewId, -1, height);
    }

    public CommentViewHolder setWidth(int viewId, int width) {
        return setWidth(null, viewId, width);
    }

    public CommentViewHolder setWidth(View parent, int viewId, int width) {
        View view = findChildView(parent, viewId);
        // The width is written into the params object here, before setSize runs. So setWidth(id,
        // -1) does store -1 (MATCH_PARENT), even though setSize then skips the width, and setSize
        // still applies the params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        return setSize(parent, viewId, width, -1);
    }

    /**
     * 设置控件的宽高
     */
    public CommentViewHolder setSize(int viewId, int width, int height) {
        return setSize(null, viewId, width, height);
    }

    // 宽或高为-1时不修改该项
    public CommentViewHolder setSize(View parent, int viewId, int width, int height) {
        View view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != -1) {
            params.width = width;
        }
        if (height != -1) {
            params.height = height;
        }
        // Applied even when both values are -1, which still requests a layout pass.
        view.setLayoutParams(params);
        return this;
    }

    public CommentViewHolder setVisibility(int viewId, int visible) {
        return setVisibility(null, viewId, visible);
    }

    public CommentViewHolder setVisibility(View parent, int viewId, int visible) {
        View view = findChildView(parent, viewId);
        view.setVisibility(visible);
        return this;
    }

    public CommentViewHolder bringToFront(int viewId) {
        return bringToFront(null, viewId);
    }

    public CommentViewHolder bringToFront(View parent, int viewId) {
        View view = findChildView(parent, viewId);
        view.bringToFront();
        return this;
    }

    public CommentViewHolder setMarginTop(int viewId, int top) {
        return setMarginTop(null, viewId, top);
    }

    public CommentViewHolder setMarginTop(View parent, int viewId, int top) {
        // Passes zeros for the other sides, so any left, right or bottom margins set earlier on
        // these params are overwritten.
        return setMargins(parent, viewId, 0, top, 0, 0);
    }

    public CommentViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        return setMargins(null, viewId, left, top, right, bottom);
    }

    public CommentViewHolder setMargins(View parent, int viewId, int left, int top, int right, int bottom) {
        View view = findChildView(parent, viewId);
        // Only these four params types are handled; any other type is left unchanged without an
        // error. Margins are changed in place, and no setLayoutParams call follows here.
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        } else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        }
        return this;
    }

    public CommentViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        return setOnLongClickListener(null, viewId, listener);
    }

    public CommentViewHolder setOnLongClickListener(View parent, int viewId, View.OnLongClickListener listener) {
        View view = findChildView(parent, viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public CommentViewHolder setChecked(int viewId, boolean checked) {
        return setChecked(null, viewId, checked);
    }

    public CommentViewHolder setChecked(View parent, int viewId, boolean checked) {
        // The id must name a CheckBox or a subclass.
        CheckBox view = findChildView(parent, viewId);
        view.setChecked(checked);
        return this;
    }

    public CommentViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        return setOnTouchListener(null, viewId, listener);
    }

    public CommentViewHolder setOnTouchListener(View parent, int viewId, View.OnTouchListener listener) {
        View view = findChildView(parent, viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommentViewHolder setImageMatrix(int viewId, Matrix matrix) {
        return setImageMatrix(null, viewId, matrix);
    }

    public CommentViewHolder setImageMatrix(View parent, int viewId, Matrix matrix) {
        ImageView view = findChildView(parent, viewId);
        view.setImageMatrix(matrix);
        return this;
    }

    public CommentViewHolder setHeightRatio(int viewId, float ratio) {
        return setHeightRatio(null, viewId, ratio);
    }

    public CommentViewHolder setHeightRatio(View parent, int viewId, float ratio) {
        View view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height comes from ScreenUtils.getSizeByRatio, which receives the view's current
        // layout params and the ratio.
        int height = ScreenUtils.getSizeByRatio(params, ratio);
        setLayoutParamsHeight(viewId, height);
        return this;
    }

    public CommentViewHolder setWidthRatio(int viewId, float ratio) {
        return setWidthRatio(null, viewId, ratio);
    }

    public CommentViewHolder setWidthRatio(View parent, int viewId, float ratio) {
        View view = findChildView(parent, viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Same as setHeightRatio, but the result is written as the width.
        int width = ScreenUtils.getSizeByRatio(params, ratio);
        setLayoutParamsWidth(viewId, width);
        return this;
    }

    public CommentViewHolder setLayoutParamsWidth(int viewId, int width) {
        return setLayoutParamsWidth(null, viewId, width);
    }

    public CommentViewHolder setLayoutParamsWidth(View parent, int viewId, int width) {
        View view = findChildView(parent, viewId);
        // The field is assigned in place without setLayoutParams, so no layout pass is requested
        // here.
        view.getLayoutParams().width = width;
        return this;
    }

    public CommentViewHolder setLayoutParamsHeight(int viewId, int height) {
        return setLayoutParamsHeight(null, viewId, height);
    }

    public CommentViewHolder setLayoutParamsHeight(View parent, int viewId, int height) {
        View view = findChildView(parent, viewId);
        // Same as setLayoutParamsWidth: an in-place assignment without a layout request.
        view.getLayoutParams().height = height;
        return this;
    }

    public CommentViewHolder addView(int viewId, View childView) {

        return addView(null, viewId, childView);
    }

    public CommentViewHolder addView(View parent, int viewId, View childView) {
        ViewGroup viewGroup = findChildView(parent, viewId);
        // The id must name a ViewGroup; the child is appended after the existing children.
        viewGroup.addView(childView);
        return this;
    }

    public CommentViewHolder removeAllViews(int viewId) {
        return removeAllViews(null, viewId);
    }

    public CommentViewHolder removeAllViews(View parent, int viewId) {
        ViewGroup viewGroup = findChildView(parent, viewId);
        // The id must name a ViewGroup; any entries childViewCache holds for the removed children
        // stay in it.
        viewGroup.removeAllViews();
        return this;
    }

    public CommentViewHolder setRating(int viewId, int num) {

        return setRating(null, viewId, num);
    }

    public CommentViewHolder setRating(View parent, int viewId, int num) {
        RatingBar ratingBar = findChildView(parent, viewId);
        // The int is widened to the float rating, so only whole-star values can be set here.
        ratingBar.setRating(num);
        return this;
    }

    public CommentViewHolder setColorFilter(int viewId, int color, PorterDuff.Mode mode) {
        return setColorFilter(null, viewId, color, mode);
    }

    public CommentViewHolder setColorFilter(View parent, int viewId, int color, PorterDuff.Mode mode) {
        ImageView imageView = findChildView(parent, viewId);
        // The ImageView must already hold a drawable. The filter goes on that drawable object, so
        // a drawable set later through setImageResource or an image load does not get it.
        imageView.getDrawable().setColorFilter(color, mode);
        return this;
    }

    public CommentViewHolder setMaxWidth(int viewId, int maxWidth) {

        return setMaxWidth(null, viewId, maxWidth);
    }

    public CommentViewHolder setMaxWidth(View parent, int viewId, int maxWidth) {
        ImageView imageView = findChildView(parent, viewId);
        // ImageView honors maxWidth only when adjustViewBounds is true.
        imageView.setMaxWidth(maxWidth);

        return this;
    }

    public CommentViewHolder setMaxHeightRatio(int viewId, float heightRatio) {
        return setMaxHeightRatio(null, viewId, heightRatio);
    }

    public CommentViewHolder setMaxHeightRatio(View parent, int viewId, float heightRatio) {
        ImageView imageView = findChildView(parent, viewId);
        // The limit comes from ScreenUtils.getSizeByRatio applied to the view's layout params;
        // like maxWidth, it is honored only with adjustViewBounds.
        int height = ScreenUtils.getSizeByRatio(imageView.getLayoutParams(), heightRatio);
        imageView.setMaxHeight(height);

        return this;
    }

    public CommentViewHolder setCompoundDrawablePadding(int viewId, int drawablePadding) {
        return setCompoundDrawablePadding(null, viewId, drawablePadding);
    }

    public CommentViewHolder setCompoundDrawablePadding(View parent, int viewId, int drawablePadding) {
        TextView textView = findChildView(parent, viewId);
        // The padding is the gap between the text and the drawables set through setTextDrawables.
        textView.setCompoundDrawablePadding(drawablePadding);
        return this;
    }

    public CommentViewHolder setCheckMarkDrawable(int viewId, int checkMarkDrawableId) {
        return setCheckMarkDrawable(null, viewId, checkMarkDrawableId);
    }

    public CommentViewHolder setCheckMarkDrawable(View parent, int viewId, int checkMarkDrawableId) {
        CheckedTextView textView = findChildView(parent, viewId);
        // The id must name a CheckedTextView; the argument is a drawable resource id.
        textView.setCheckMarkDrawable(checkMarkDrawableId);
        return this;
    }

    public CommentViewHolder startAnimation(int viewId, RotateAnimation animation) {
        return startAnimation(null, viewId, animation);
    }

    public CommentViewHolder startAnimation(View parent, int viewId, RotateAnimation animation) {
        // The id must name a TextView or a subclass, even though the animation itself runs on any
        // view.
        TextView textView = findChildView(parent, viewId);
        textView.startAnimation(animation);
        return this;
    }

    /**
     * Bypasses both caches and matches by tag through findViewWithTag. The object must be a
     * CharSequence or this throws ClassCastException, and a missing tag throws
     * NullPointerException.
     */
    public void setTextByTag(String tag, Object object) {
        ((TextView) itemView.findViewWithTag(tag)).setText((CharSequence) object);
    }

    /**
     * Sets a CharSequence as is and an Integer as its decimal text, for example 42 becomes "42".
     * Any other type, including null, leaves the text unchanged and never touches the view, so a
     * missing tag causes no error in that case.
     */
    public void setTextByTagSmart(String tag, Object object) {
        TextView textView = itemView.findViewWithTag(tag);
        if (object instanceof CharSequence) {
            textView.setText((CharSequence) object);
        } else if (object instanceof Integer) {
            textView.setText(String.valueOf(object));
        }
    }
}
