/*
 * A LinearLayout whose measured height is capped. The cap is the max-height attribute when it is
 * set, but never more than a ratio of the screen height, which defaults to 0.6. The cap is
 * computed once in the constructor and applied in onMeasure by rewriting the height spec before
 * normal measuring.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;

/**
 * @描述：带有最大高度限制的View
 * 如果设置 maxHeight 如果maxHeight大于ratio*screenHeight的话使用screenHeight*ratio
 */
public class MaxHeightView extends LinearLayout {

    private static final float DEFAULT_RATIO = 0.6f;
    private static final float DEFAULT_DIMENSION = 0f;

    /**
     * A fraction of the display height. After applyMaxHeight runs, maxHeight holds the resulting
     * cap in pixels.
     */
    private float heightRatio = DEFAULT_RATIO;
    private float maxHeight = DEFAULT_DIMENSION;

    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        final int N = a.getIndexCount();
        // Only attributes actually present in the layout are visited, so unset ones keep the field
        // defaults.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);

            if (attr == 1) {
                heightRatio = a.getFloat(attr, 0.6f);
            } else if (attr == 0) {
                maxHeight = a.getDimension(attr, 0.0f);
            }
        }
        a.recycle();
    }

    /**
     * E.g. a 2000 px screen with ratio 0.6 gives a 1200 px limit: no maxHeight yields 1200,
     * maxHeight 1500 yields 1200, and maxHeight 900 stays 900.
     */
    private void applyMaxHeight() {
        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST are clamped and keep their mode, so EXACTLY stays exact at the
        // clamped size. UNSPECIFIED, whose size is no limit, becomes AT_MOST the max height.
        if (modeHeight == View.MeasureSpec.EXACTLY) {
            height = height <= maxHeight ? height : (int) maxHeight;
        }

        if (modeHeight == View.MeasureSpec.UNSPECIFIED) {
            height = (int) maxHeight;
        }

        if (modeHeight == View.MeasureSpec.AT_MOST) {
            height = height <= maxHeight ? height : (int) maxHeight;
        }

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                modeHeight == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.AT_MOST : modeHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read only during construction, so a later rotation or display change does not update the
        // cap.
        return wm.getDefaultDisplay().getHeight();
    }
}
