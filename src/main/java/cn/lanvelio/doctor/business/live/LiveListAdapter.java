/*
 * Binds live records as a timeline grouped by year. A year header appears whenever a record's year
 * differs from the previous row's, and the day and month labels are computed against the previous
 * row's date. Status text depends on type, with types 5 and 6 shown as replays. A delete control
 * appears only for pending or failed applications. Clicks are forwarded with the clicked view's id
 * to the shared onItemClickListener.
 */
package cn.lanvelio.doctor.business.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.LivePageResult;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * Description: 直播列表适配器
 */

public class LiveListAdapter extends GroupedRecyclerAdapter<LivePageResult.LiveRecord> {

    public LiveListAdapter(Context context, List<LivePageResult.LiveRecord> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final LivePageResult.LiveRecord record = items.get(position);
        // The first '-'-separated field of created is treated as the year and compared with the
        // previous row's.
        String[] date = record.created.split("-");
        // A header shows on the first row or when the year changes; the separator line above it
        // shows only from the second group onward.
        if (position == 0 || !date[0].equals(((LivePageResult.LiveRecord) getItem(position - 1)).created.split("-")[0])) {
            holder.setVisibility(R.id.year_layout, View.VISIBLE);
            holder.setText(R.id.year, date[0] + "年");
            if (position != 0) {
                holder.setVisibility(R.id.line_layout, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.year_layout, View.GONE);
            holder.setVisibility(R.id.line_layout, View.GONE);
        }
        // The bottom line appears only under the last item.
        if (position == items.size() - 1) {
            holder.setVisibility(R.id.line2_layout, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.line2_layout, View.GONE);
        }

        TextView dateTv = holder.findItemView(R.id.day);
        TextView monthTv = holder.findItemView(R.id.month);
        String baseDate = null;
        String currDate = record.created;
        // The first row passes a null base date; later rows pass the previous row's created value,
        // so the labels depend on list order.
        if (position != 0) baseDate = ((LivePageResult.LiveRecord) getItem(position - 1)).created;
        DateUtils.formatDateLabels(baseDate, currDate, dateTv, monthTv);

        if (StringUtils.isEmpty(record.cover)) {
            holder.setVisibility(R.id.cover, View.GONE);
        } else {
            holder.setVisibility(R.id.cover, View.VISIBLE);
            holder.loadImage(R.id.cover, record.cover, R.drawable.common_default_image, R.drawable.common_default_image);
        }
        holder.setText(R.id.title, record.title);


        // Types 5 and 6 always show the replay label regardless of status; a status outside 0 to 4
        // leaves the text as it was.
        if (record.type == 5 || record.type == 6) {
            holder.setText(R.id.status, "回看");
        } else {
            switch (record.status) {
                case 0:
                    holder.setText(R.id.status, "直播申请中");
                    break;
                case 1:
                    holder.setText(R.id.status, "直播申请失败");
                    break;
                case 2:
                    holder.setText(R.id.status, "直播预告");
                    break;
                case 3:
                    holder.setText(R.id.status, "直播中");
                    break;
                case 4:
                    holder.setText(R.id.status, "直播结束");
                    break;
            }
        }
        // Delete appears only for non-replay records with status 0 or 1, matching the delete
        // handling in LiveListActivity.
        if (record.type != 5 && record.type != 6 && (record.status == 1 || record.status == 0)) {
            holder.setVisibility(R.id.delete, View.VISIBLE);
            holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // v.getId() is R.id.delete here, which selects the delete branch in
                        // LiveListActivity.onItemClick.
                        onItemClickListener.onItemClick(v.getId(), record);
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.delete, View.GONE);
        }

        // The whole row reports R.id.item, which selects the open-or-toast branch in the activity.
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), record);
                }
            }
        });
    }
}
