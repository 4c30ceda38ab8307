/*
 * Binds ColumnExpert items to rows of the expert column list, using the same row layout and fields
 * as ColumnAdapter plus subscription state and reward points. The subscribed badge shows only for
 * subscribed items, and the points line only for unsubscribed items with a positive return score.
 * A row click passes the item to the base adapter's listener.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

//栏目列表
public class ExpertAdapter extends GroupedRecyclerAdapter<ColumnExpert> {
    Context context;

    public ExpertAdapter(Context context, List<ColumnExpert> items, int headerResId) {
        super(context, items, headerResId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final ColumnExpert expert = getItem(position);
        // This early hide is overwritten by the branch below, which sets the badge on every bind
        // so a recycled row never keeps the previous item's badge.
        holder.setVisibility(R.id.subscrib_status, View.GONE);
        if (!StringUtils.isEmpty(expert.getImg())) {
            holder.loadImage(R.id.head_img, expert.getImg(), R.drawable.column_expert_head,
                    R.drawable.column_expert_head);
        }
        //是否已经订阅
        if (expert.isSubscribed()) {
            holder.setVisibility(R.id.subscrib_status, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.subscrib_status, View.GONE);
        }
        holder.setText(R.id.column_title, expert.getName());
        holder.setText(R.id.doctor_name, expert.getOwnerName());
        //医生医院
        holder.setText(R.id.doctor_hospital, expert.getHospital());
        holder.setText(R.id.ad, expert.getMotto());
        //已订阅的不显示赠送积分
        String itString = String.format(mContext.getString(R.string.my_column_item_give_integration), expert.getReturnScore() + "");

        // For example, score 10 and not subscribed shows the line; score 10 and subscribed, or
        // score 0, hides it.
        if (expert.getReturnScore() > 0 && !expert.isSubscribed()) {
            holder.setText(R.id.give_integration, itString);
            holder.setVisibility(R.id.give_integration, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.give_integration, View.GONE);
        }
        holder.setText(R.id.subcribed_price, expert.getAmountDesc());
        holder.setText(R.id.subcribed_number, StringUtils.formatCount(expert.getSubscriberNum()) + "人订阅");
        holder.setOnClickListener(R.id.column_item_layout_for_column_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so rows bound before
                // setOnItemClickListener still report clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.column_item_layout_for_column_member,expert);
                }
            }
        });
    }
}
