/*
 * Binds each TimePlanBean to a schedule row in a list with a header and footer, and groups
 * consecutive plans of the same week day visually. The grouping compares each plan with its
 * neighbours, so it relies on the list being ordered by week day, such as the order mergeTimePlans
 * in ScheduleSetActivity produces. Every row carries its position as a tag and the click listener
 * supplied by the activity, which reads the tag to know which plan was tapped.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

public class TimePlanAdapter extends HeaderFooterRecyclerAdapter<TimePlanBean> {
    View.OnClickListener clickListener;
    public TimePlanAdapter(Context context, List<TimePlanBean> items, int bodyId, View.OnClickListener listener) {
        super(context, items, bodyId);
        this.clickListener = listener;
    }

    @Override
    public void onBindItem(CommentViewHolder h, int position) {
        TimePlanBean timePlan = items.get(position);
        // weekDay is a numeric string counted from 1, so "3" reads weekdayNames[2].
        h.setText(R.id.week, AppConstants.weekdayNames[Integer.valueOf(timePlan.weekDay) - 1]);
        // The week label is shown only on the first plan of each day
        if (position > 0) {
            if (!timePlan.weekDay.equals(items.get(position - 1).weekDay)) {
                h.setVisibility(R.id.week, View.VISIBLE);
                h.setVisibility(R.id.divider_vertical_top, View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space while hiding the repeated day
                // name.
                h.setVisibility(R.id.week, View.INVISIBLE);
                h.setVisibility(R.id.divider_vertical_top, View.VISIBLE);
            }
        }else{
            h.setVisibility(R.id.week, View.VISIBLE);
            h.setVisibility(R.id.divider_vertical_top, View.GONE);
        }
        h.setText(R.id.time, timePlan.tStart + "-" + timePlan.tEnd);
        // Types 1, 2 and 3 each get their own label text, text color and outlined background; any
        // other value leaves the label as it is.
        switch (timePlan.type) {
            case 1:
                h.setText(R.id.type, "普通");
                h.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_7db001));
                h.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_7db001);
                break;
            case 2:
                h.setText(R.id.type, "专家");
                h.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_88ae12));
                h.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_88ae12);
                break;
            case 3:
                h.setText(R.id.type, "特需");
                h.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_d95f62));
                h.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_d95f62);
                break;
        }
        // A plan followed by one of the same day is joined to it with thin dividers, and the last
        // plan of a day gets the bold divider instead.
        if (position < items.size() - 1) {
            TimePlanBean nextPlan = items.get(position + 1);
            if (timePlan.weekDay.equals(nextPlan.weekDay)) {
                h.setVisibility(R.id.divider_vertical_bottom, View.VISIBLE);
                h.setVisibility(R.id.divider_horizontal, View.VISIBLE);
                h.setVisibility(R.id.divider_bold, View.GONE);
            } else {
                h.setVisibility(R.id.divider_vertical_bottom, View.GONE);
                h.setVisibility(R.id.divider_horizontal, View.GONE);
                h.setVisibility(R.id.divider_bold, View.VISIBLE);
            }
        } else {
            h.setVisibility(R.id.divider_vertical_bottom, View.GONE);
            h.setVisibility(R.id.divider_horizontal, View.GONE);
        }
        // This position tag is what ScheduleSetActivity.onClick reads as selectedIndex.
        h.setTag(R.id.item, position);
        h.setOnClickListener(R.id.item, clickListener);
    }
}
