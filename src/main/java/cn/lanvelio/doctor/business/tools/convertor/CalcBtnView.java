/*
 * Sizes a calculator key from the screen width alone, which it splits into 357 units. init reads
 * the screen width and a weight from the ToolsCalcViewWeight styleable (index 0, default 86), and
 * onMeasure ignores the parent's measure specs.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

/**
 * 计算器按键，尺寸按屏幕宽度的 357 等分计算
 */
public class CalcBtnView extends IconfontTextView {
    private int screenWidth;
    private int weight;

    public CalcBtnView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CalcBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CalcBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToolsCalcViewWeight, defStyle, 0);
        weight = array.getInt(0, 86);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multiplying before dividing keeps integer precision: on a 1080 px wide screen the
        // default key is 1080*86/357 = 260 px wide and 1080*76/357 = 229 px high.
        setMeasuredDimension(screenWidth * weight / 357, screenWidth * 76 / 357);
    }
}
