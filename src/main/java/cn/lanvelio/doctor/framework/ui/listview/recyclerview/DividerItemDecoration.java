/*
 * Draws a divider after each child of a linearly laid out RecyclerView and reserves room for it.
 * The drawable comes either from the theme's listDivider attribute or from the caller.
 * getItemOffsets adds the drawable's intrinsic height below every item (vertical) or its intrinsic
 * width to the right (horizontal). onDraw then paints the drawable into that gap. The orientation
 * must be one of the two LinearLayoutManager constants, which setOrientation enforces before any
 * drawing can happen.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = DividerItemDecoration.class.getSimpleName();

    /**
     * Single-entry attribute array, so index 0 of the TypedArray read in the constructors is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private Drawable divider;

    private int orientation;

    /**
     * Reads the theme's listDivider drawable and recycles the TypedArray at once, since it is a
     * pooled resource that must be returned after use.
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context,int orientation,Drawable dividerD) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = dividerD;
        a.recycle();

        setOrientation(orientation);
    }

    /**
     * Only HORIZONTAL or VERTICAL is accepted and anything else throws, so onDraw and
     * getItemOffsets can treat every non-VERTICAL value as HORIZONTAL.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The divider spans the parent's width inside its padding and starts just past each child's
     * bottom margin. For example, child bottom 200, bottomMargin 8 and intrinsic height 2 give
     * bounds from 208 to 210, the band reserved by getItemOffsets.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirror of drawVertical: the divider spans the padded height and sits right of each child's
     * right margin, one intrinsic width wide.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Every item gets the gap, the last one included, so a divider is also drawn after the final
     * child.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
