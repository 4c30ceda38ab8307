/*
 * A vertical or horizontal linear layout manager that sets the RecyclerView's size from its first
 * child alone.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail.entity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义线性布局管理器，继承自系统的线性布局管理器
 */
class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Position 0 is fetched from the recycler on every measure pass, so the adapter needs at
        // least one item. For example, a 720px-wide spec and a 96px first row measure as 720 by
        // 96.
        View view = recycler.getViewForPosition(0);
        if (view != null) {
            //测量view
            measureChild(view, widthSpec, heightSpec);
            //宽度取给定尺寸，高度取第一个子项的高度
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());

        }

    }

}
