/*
 * Binds each ColumnExpert to one row of a grouped recycler list, filling the avatar, title, owner,
 * hospital, motto, subscriber count and price. A click on the row layout is passed to the base
 * adapter's item-click listener together with the bound item, so the hosting fragment decides
 * where to go.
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

public class ColumnAdapter extends GroupedRecyclerAdapter<ColumnExpert> {
    Context context;

    public ColumnAdapter(Context context, List<ColumnExpert> items, int headerResId) {
        super(context, items, headerResId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final ColumnExpert column = getItem(position);
        // The subscribed badge is hidden on every row of this adapter, whatever the item's
        // subscription flag says.
        holder.setVisibility(R.id.subscrib_status, View.GONE);
        // The avatar is loaded only for a non-empty URL, and the same drawable serves as both
        // placeholder and error image.
        if (!StringUtils.isEmpty(column.getImg())) {
            holder.loadImage(R.id.head_img, column.getImg(), R.drawable.column_expert_head,
                    R.drawable.column_expert_head);
        }
        holder.setText(R.id.column_title, column.getName());
        holder.setText(R.id.doctor_name, column.getOwnerName());
        //医生医院
        holder.setText(R.id.doctor_hospital, column.getHospital());
        holder.setText(R.id.ad, column.getMotto());
        // The formatted count gets the "人订阅" suffix appended directly, so the whole label comes
        // from code and not from a string resource.
        holder.setText(R.id.subcribed_number, StringUtils.formatCount(column.getSubscriberNum()) + "人订阅");
        holder.setText(R.id.subcribed_price, column.getAmountDesc());
        holder.setOnClickListener(R.id.column_item_layout_for_column_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks;
                // while it is null, clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.column_item_layout_for_column_member,column);
                }
            }
        });
    }
}
