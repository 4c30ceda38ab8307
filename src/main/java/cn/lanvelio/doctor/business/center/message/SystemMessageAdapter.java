/*
 * Binds each system message into one of three layouts inside the same recycled row: a doctor card,
 * a large image card, or a small card with an optional thumbnail. The relative creation time is
 * shown in all three. A tap goes to the inherited onItemClickListener, and a long press goes to
 * the ItemActionListener set through setLongClickListener, together with the row position. Both
 * listeners are set again on every bind, so a holder always reports the item it currently shows.
 */
package cn.lanvelio.doctor.business.center.message;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.PersonalMessageItem;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * Descrīption 适配器2
 */
public class SystemMessageAdapter extends GroupedRecyclerAdapter<PersonalMessageItem> {

    /**
     * May be null. The long press is still consumed when it is.
     */
    private ItemActionListener longClickListener;

    public SystemMessageAdapter(Context context, List<PersonalMessageItem> invoices, int actionResId) {
        // The list and actionResId go straight to GroupedRecyclerAdapter, and this class keeps no
        // reference of its own.
        super(context, invoices, actionResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final PersonalMessageItem item = getItem(position);

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The first argument is the view id R.id.item_layout, not the row position.
                    onItemClickListener.onItemClick(R.id.item_layout, item);
                }
            }
        });

        holder.setOnLongClickListener(R.id.item_layout, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemAction(position, item);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // afterwards.
                return true;
            }
        });

        // The time row is filled the same way for every layout.
        holder.setText(R.id.time, DateUtils.getRelativeDayTime(item.getCreated()));

        // This test comes before the showType check, so a subType 10 item with a doctor shows the
        // doctor layout even when showType is 1.
        if (item.getSubType() == 10 && item.getFromDoc() != null) {
            // Holders are recycled, so every branch sets the visibility of all three layouts.
            holder.setVisibility(R.id.big_layout, View.GONE);
            holder.setVisibility(R.id.small_layout, View.GONE);
            holder.setVisibility(R.id.doctor_dynamic, View.VISIBLE);

            holder.setText(R.id.doctor_name, item.getFromDoc().getDocName());
            holder.setText(R.id.doctor_title, item.getFromDoc().getPostName());
            holder.setText(R.id.doctor_hospital, item.getFromDoc().getHosName());
            // The same head icon serves as both the placeholder and the error image.
            holder.loadImage(R.id.head_img,
                    item.getFromDoc().getHead(),
                    R.drawable.common_head_icon,
                    R.drawable.common_head_icon);

            holder.setText(R.id.message_content, item.getMsgText());
        } else if (item.getShowType() == 1) {
            holder.setVisibility(R.id.live_tag, View.GONE);
            holder.setVisibility(R.id.big_layout, View.VISIBLE);
            holder.setVisibility(R.id.small_layout, View.GONE);
            holder.setVisibility(R.id.doctor_dynamic, View.GONE);

            // With no image URL the error placeholder is set directly, and no load is started.
            if (StringUtils.isEmpty(item.getMsgImg())) {
                holder.setImageResource(R.id.big_image, R.drawable.common_placeholder_error_16_9);
            } else {
                // The big default image shows while loading, and the 16:9 error image shows if
                // loading fails.
                holder.loadImage(R.id.big_image,
                        item.getMsgImg(),
                        R.drawable.common_defaut_big_img,
                        R.drawable.common_placeholder_error_16_9);
            }

            holder.setText(R.id.big_content, item.getMsgText());
        } else {
            holder.setVisibility(R.id.big_layout, View.GONE);
            holder.setVisibility(R.id.small_layout, View.VISIBLE);
            holder.setVisibility(R.id.doctor_dynamic, View.GONE);

            if (StringUtils.isEmpty(item.getMsgImg())) {
                // With no image URL the thumbnail is hidden, and the text uses the freed space.
                holder.setVisibility(R.id.small_image, View.GONE);
            } else {
                // The thumbnail is made visible again because a recycled holder may have hidden it
                // for an earlier item with no image.
                holder.loadImage(R.id.small_image, item.getMsgImg());
                holder.setVisibility(R.id.small_image, View.VISIBLE);
            }

            holder.setText(R.id.small_content, item.getMsgText());
        }
    }

    public void setLongClickListener(ItemActionListener listener) {
        this.longClickListener = listener;
    }
}
