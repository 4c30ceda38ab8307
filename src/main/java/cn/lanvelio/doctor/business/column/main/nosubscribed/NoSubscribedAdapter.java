/*
 * Binds each row of the column list: avatar, column title, owner name, hospital, motto, an
 * optional reward-score badge, subscriber count and price text. A tap on the row layout passes the
 * item to the inherited item click listener.
 */
package cn.lanvelio.doctor.business.column.main.nosubscribed;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class NoSubscribedAdapter extends GroupedRecyclerAdapter<ColumnExpert> {


    Context context;

    public NoSubscribedAdapter(Context context, List<ColumnExpert> columnList, int layoutResId) {
        super(context, columnList, layoutResId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {


        final ColumnExpert item = getItem(position);
        // With an empty image URL nothing is loaded, so the view keeps whatever the layout or a
        // previous binding set.
        if (!StringUtils.isEmpty(item.getImg())) {
            holder.loadImage(R.id.head_img, item.getImg(),R.drawable.column_expert_head,R.drawable.column_expert_head );
        }

        holder.setText(R.id.column_title, item.getName());
        holder.setText(R.id.doctor_name, item.getOwnerName());
        holder.setText(R.id.doctor_hospital, item.getHospital());
        holder.setText(R.id.ad, item.getMotto());

        // The badge shows only for a positive score, which is turned into a string and formatted
        // into a string resource. Zero or a negative score hides the badge with GONE.
        if (item.getReturnScore() > 0) {
            holder.setText(R.id.give_integration, String.format(mContext.getString(R.string.my_column_item_give_integration), item.getReturnScore() + ""));
            holder.setVisibility(R.id.give_integration, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.give_integration, View.GONE);
        }
        // The count goes through formatCount, and a fixed Chinese suffix is appended.
        holder.setText(R.id.subcribed_number, StringUtils.formatCount(item.getSubscriberNum()) + "人订阅");
        holder.setText(R.id.subcribed_price, item.getAmountDesc());
        holder.setOnClickListener(R.id.column_item_layout_for_common_user, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(R.id.column_item_layout_for_common_user,item);
                }
            }
        });
    }
}
