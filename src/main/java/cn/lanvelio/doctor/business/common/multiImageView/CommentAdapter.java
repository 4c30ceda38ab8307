/*
 * Builds one row view per Comment and places the rows in a bound CommentListView, acting as a
 * small list adapter with no view recycling. bindListView must be called first
 * (CommentListView.setAdapter does this), before notifyDataSetChanged. notifyDataSetChanged
 * removes every child, inflates a row for each comment in order, and appends the list view's
 * footer last. Each row shows the author name, an optional "@" target name and the content, with
 * the names coloured. Tapping a row forwards its position to the list view's item click listener.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的适配器
 */
public class CommentAdapter {

    private Context        mContext;
    private List<Comment> mDatas;
    private CommentListView mListview;// 用于绑定的listview
    /** 含参构造block */
    public CommentAdapter(Context mContext) {
        this.mContext = mContext;
        this.mDatas = new ArrayList<>();
    }

    /** 含参构造block */
    public CommentAdapter(Context mContext, List<Comment> arrayList) {
        this.mContext = mContext;
        setDatas(arrayList);
    }

    /** 绑定listview */
    public void bindListView(CommentListView listView) {
        if (listView == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListview = listView;
    }

    /** set数据 */
    public void setDatas(List<Comment> arrayList) {
        // A null list is replaced by an empty one, so getDatas returns non-null after this. A
        // non-null list is kept by reference, so later changes to it show up on the next
        // notifyDataSetChanged.
        this.mDatas = arrayList == null ? new ArrayList<Comment>() : arrayList;
    }
    /** get数据 */
    public List<Comment> getDatas() {
        return mDatas;
    }

    /** 获取个数 */
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** 获取position条目 */
    public Comment getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        // A negative position passes this check and is left to List.get to reject.
        if (position >= mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }

    /** 获取条目布局 */
    private View getView(final int position) {
        // 新建一个view用来显示内容
        View v = View.inflate(mContext, R.layout.common_item_comment, null);
        TextView tvContent = v.findViewById(R.id.topic_comment);

        int commentLength =0;
        // Every comment needs a doctor with a name here; the name's length decides where the
        // coloured span ends.
        commentLength += mDatas.get(position).getDoctor().getDocName().length();  // 这个是设置上第一个名字的长度

        // 判断是否有评论的回复
        if (!StringUtils.isEmpty(mDatas.get(position).getToName())) {
            commentLength += mDatas.get(position).getToName().length();
        }


        SpannableString spanText;
        if (StringUtils.isEmpty(mDatas.get(position).getToName()) || mDatas.get(position).getToName().length() == 0) {
            spanText = new SpannableString(mDatas.get(position).getDoctor().getDocName() + ":" + mDatas.get(position).getContent());
            ForegroundColorSpan fcsred = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_comment_name));
            // With no target name, commentLength is just the author name's length, so the +1 also
            // colours the colon. For "Li:hello" the span is [0, 3), which covers "Li:".
            spanText.setSpan(fcsred, 0, commentLength+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanText = new SpannableString(mDatas.get(position).getDoctor().getDocName()
                    + "@" + mDatas.get(position).getToName() + ":" + mDatas.get(position).getContent());
            ForegroundColorSpan fcsred = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_comment_name));
            spanText.setSpan(fcsred, 0, mDatas.get(position).getDoctor().getDocName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan fcsredto = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_comment_name));
            // The second span starts just after the "@" and ends after the colon. For "Li@Wang:ok"
            // it is [3, 8), colouring "Wang:" and leaving the "@" at index 2 in the normal colour.
            spanText.setSpan(fcsredto, mDatas.get(position).getDoctor().getDocName().length() + 1, mDatas.get(position)
                    .getDoctor().getDocName().length() + mDatas.get(position).getToName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        tvContent.setText(spanText);

        tvContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An item click listener must be set on the list view before rows are tapped,
                // because the stored listener is called without a null check.
                mListview.getOnItemClickListener().onItemClick(position);
            }
        });

        return v;
    }

    /** 通知listview 数据已经改变 */
    public void notifyDataSetChanged() {
        if (mListview == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        // Clearing first makes each call rebuild the whole list from mDatas. With no data the list
        // stays empty and no footer is added.
        mListview.removeAllViews();
        if(mDatas==null||mDatas.size()==0){
            return;
        }
        LinearLayout.LayoutParams todaysubP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int len = mDatas.size();
        for (int i = 0; i < len; i++) {

            View view = getView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // The explicit index i keeps rows in data order; the footer is then appended at -1,
            // which means the end.
            mListview.addView(view, i, todaysubP);
        }

        // 底部view
        View baseView = mListview.getBaseView();
        if (baseView != null) {
            mListview.addView(baseView, -1, todaysubP);
        }

    }
}
