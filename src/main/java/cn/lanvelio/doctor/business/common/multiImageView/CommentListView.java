/*
 * A LinearLayout that stands in for a list. It holds an optional footer view plus item click and
 * long-click listeners, and CommentAdapter adds the rows and reads those listeners. setAdapter
 * only binds the adapter to this view; rows appear when the adapter's notifyDataSetChanged runs.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义一个ListView（PS：下面都直接将其当作listview用就ok了）
 */

public class CommentListView extends LinearLayout {

    /** 底部一个view */
    private View baseView;
    public View getBaseView() {
        return baseView;
    }
    /**
     * The footer is added by the adapter on its next notifyDataSetChanged, after all the rows.
     */
    public void setFootView(View v) {
        baseView=v;
    }

    /** item点击事件的接口 */
    private OnItemClickListener  mOnItemClickListener;
    /** item长按事件的接口 */
    private OnItemLongClickListener mOnItemLongClickListener;

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 为ListView设置数据 */
    public void setAdapter(CommentAdapter adapter) {
        adapter.bindListView(this);
    }

    public void setOnItemClick(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnItemLongClick(OnItemLongClickListener l) {
        // The long-click listener is only stored; the adapter's rows register click handling only.
        mOnItemLongClickListener = l;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    /** 点击事件的接口 */
    public interface OnItemClickListener {
        void onItemClick(int i);
    }
    /** 长按事件的接口 */
    public interface OnItemLongClickListener {
        void onItemLongClick(int i);
    }
}
