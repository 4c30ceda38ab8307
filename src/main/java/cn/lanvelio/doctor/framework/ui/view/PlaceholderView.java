/*
 * A plain View with no drawing of its own; it only takes up the space its layout parameters give
 * it.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位view，用于空出一部分显示区域。
 *
 */
public class PlaceholderView extends View {

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceholderView(Context context) {
        super(context);
    }
}
