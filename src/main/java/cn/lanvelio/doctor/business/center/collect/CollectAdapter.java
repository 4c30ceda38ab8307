/*
 * Binds favourite items into the rows of a GroupedRecyclerAdapter. Each row shows content text, an
 * optional image, the author's name and a relative date. A tap on the row layout passes the layout
 * id and the item to the adapter's item-click listener.
 */
package cn.lanvelio.doctor.business.center.collect;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.CollectItem;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 我的收藏适配器
 */

public class CollectAdapter extends GroupedRecyclerAdapter<CollectItem> {

    public CollectAdapter(Context context, List<CollectItem> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not return it to the shared
        // pool while this row is bound.
        holder.setIsRecyclable(false);
        final CollectItem item = getItem(position);

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows can be bound before a listener is set, so a tap then does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.item_layout, item);
                }
            }
        });

        // Non-empty content is shown through getContentConvert. Empty content is set as is.
        if (!StringUtils.isEmpty(item.getContent())) {
            holder.setText(R.id.content, item.getContentConvert());
        } else {
            holder.setText(R.id.content, item.getContent());
        }

        // An item with no image URL hides the image view. Otherwise the view is shown again, which
        // matters for reused rows, and the default drawable serves as both placeholder and error
        // image.
        if (StringUtils.isEmpty(item.getImg())) {
            holder.setVisibility(R.id.image, View.GONE);
        } else {
            holder.setVisibility(R.id.image, View.VISIBLE);
            holder.loadImage(R.id.image, item.getImg(), R.drawable.common_default_image, R.drawable.common_default_image);
        }

        holder.setText(R.id.name, item.getDocName());
        // The item's time is displayed as a relative day.
        holder.setText(R.id.date, DateUtils.getRelativeDay(item.getTime()));
    }
}
