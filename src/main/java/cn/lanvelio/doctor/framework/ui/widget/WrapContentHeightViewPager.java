/*
 * A ViewPager whose height follows its first child instead of filling the space it is offered.
 * onMeasure lets the pager measure normally, then measures the child at index 0 with the same
 * specs and overrides the height with resolveHeight.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {


    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = this.getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, child));
    }

    /**
     * EXACTLY keeps the given size; otherwise the height is the child's measured height (0 with no
     * children), capped by the spec size under AT_MOST. Example: AT_MOST 500 with a 320px child
     * gives 320, and with an 800px child gives 500; UNSPECIFIED with the 800px child gives 800.
     */
    private int resolveHeight(int measureSpec, View child) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the height of the first child
            if (child != null) {
                result = child.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
