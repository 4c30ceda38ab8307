/*
 * Binds a doctor's time-plan rows, drawn as a table grouped by weekday. Each row's weekday label
 * and dividers are chosen by comparing its weekDay with the rows before and after it in items. The
 * grouping therefore holds only when rows with the same weekDay sit next to each other.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

class TimePlanAdapter extends HeaderFooterRecyclerAdapter<TimePlanBean> {

    TimePlanAdapter(Context context, List<TimePlanBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int position) {
        TimePlanBean bean = items.get(position);
        // weekDay is a numeric string counted from 1, so "3" picks weekdayNames[2]. A non-numeric
        // value or one outside the array throws.
        holder.setText(R.id.week, AppConstants.weekdayNames[Integer.valueOf(bean.weekDay) - 1]);
        // Only the first row of a run of equal weekdays shows the label. Later rows keep the
        // label's space with INVISIBLE and show the top vertical divider, joining them to the row
        // above.
        if (position > 0) {
            String weekday = bean.weekDay;
            String last = items.get(position - 1).weekDay;
            if (!weekday.equals(last)) {
                holder.setVisibility(R.id.week, View.VISIBLE);
                holder.setVisibility(R.id.divider_vertical_top, View.GONE);
            } else {
                holder.setVisibility(R.id.week, View.INVISIBLE);
                holder.setVisibility(R.id.divider_vertical_top, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.week, View.VISIBLE);
            holder.setVisibility(R.id.divider_vertical_top, View.GONE);
        }
        holder.setText(R.id.time, bean.tStart + "-" + bean.tEnd);
        // Types 1, 2 and 3 each set the label text, text colour and outline; any other type leaves
        // the type view unchanged.
        switch (bean.type) {
            case 1:
                holder.setText(R.id.type, "普通");
                holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color
                        .color_7db001));
                holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_7db001);
                break;
            case 2:
                holder.setText(R.id.type, "专家");
                holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color
                        .color_88ae12));
                holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_88ae12);
                break;
            case 3:
                holder.setText(R.id.type, "特需");
                holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color
                        .color_d95f62));
                holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_d95f62);
                break;
        }
        // If the next row has the same weekday, the thin vertical and horizontal dividers are
        // shown; a change of weekday shows the bold divider instead. The last row hides the thin
        // dividers and leaves the bold divider as it was.
        if (position < items.size() - 1) {
            TimePlanBean next = items.get(position + 1);
            if (bean.weekDay.equals(next.weekDay)) {
                holder.setVisibility(R.id.divider_vertical_bottom, View.VISIBLE);
                holder.setVisibility(R.id.divider_horizontal, View.VISIBLE);
                holder.setVisibility(R.id.divider_bold, View.GONE);
            } else {
                holder.setVisibility(R.id.divider_vertical_bottom, View.GONE);
                holder.setVisibility(R.id.divider_horizontal, View.GONE);
                holder.setVisibility(R.id.divider_bold, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.divider_vertical_bottom, View.GONE);
            holder.setVisibility(R.id.divider_horizontal, View.GONE);
        }
        // Stores the adapter position on the item view as its tag.
        holder.setTag(R.id.item, position);
    }
}
