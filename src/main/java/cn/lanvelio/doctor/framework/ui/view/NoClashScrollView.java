/*
 * A ScrollView that ignores children's requests to bring a rectangle on screen, answering true
 * only when the child is an EditText.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * 不按子视图的请求自动滚动，只对 EditText 返回 true
 */
public class NoClashScrollView extends ScrollView {
    public NoClashScrollView(Context context) {
        this(context, null);
    }

    public NoClashScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoClashScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Neither branch calls the ScrollView implementation, so no child, EditText included,
        // causes a scroll here; only the returned value differs.
        return child instanceof EditText;
    }
}
