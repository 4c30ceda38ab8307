/*
 * ListView that measures itself tall enough to lay out all of its rows. onMeasure keeps the given
 * width spec but replaces the height spec with AT_MOST and a very large size, so ListView reports
 * the full height of its rows.
 */
package cn.lanvelio.doctor.framework.ui.listview.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView {

    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec packs its mode into the top two bits of an int, so the size is shifted right
        // by 2 to fit in the remaining bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
