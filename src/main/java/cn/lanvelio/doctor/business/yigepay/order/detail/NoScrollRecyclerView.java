/*
 * A RecyclerView that measures its height against a very large AT_MOST limit instead of the
 * parent's height spec, then writes the measured height back into its own layout params.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 不滑动的recycleviews
 */
public class NoScrollRecyclerView extends RecyclerView {


    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by two keeps the size inside the bits a MeasureSpec reserves for size,
        // because its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Requires layout params to be set before measuring; the stored height is whatever the
        // content measured to under the expanded spec.
        layoutParams.height = getMeasuredHeight();
    }

}
