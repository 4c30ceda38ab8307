/*
 * Binds schedule slots into rows of a recycler list that can also hold a header and footer,
 * drawing each row's weekday label, time range, visit type badge and dividers. It expects the list
 * grouped by weekDay and compares each row with its neighbours, so one weekday's slots read as a
 * single block. Row clicks go to the listener given at construction, with the row's list position
 * stored as the item's tag.
 */
package cn.lanvelio.doctor.business.studio.apply;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

/**
 * 排班列表
 */
public class ScheduleAdapter extends HeaderFooterRecyclerAdapter<ApplyDataBean.SchedulingTimeBean> {

  /**
   * Handler set on every row's item view; it receives the view tagged with that row's position.
   */
  View.OnClickListener itemClickListener3;

  public ScheduleAdapter(Context context, List<ApplyDataBean.SchedulingTimeBean> items, int layoutResId,View.OnClickListener itemClickListener) {
    super(context, items, layoutResId);
    itemClickListener3 = itemClickListener;
  }

  @Override
  public void onBindItem(CommentViewHolder holder, int position) {
    ApplyDataBean.SchedulingTimeBean schedulingTimeBean = items.get(position);
    // weekDay is 1-based: weekDay 1 reads weekdayNames[0].
    holder.setText(R.id.week, AppConstants.weekdayNames[schedulingTimeBean.weekDay - 1]);
    if (position > 0) {
      if (schedulingTimeBean.weekDay != items.get(position - 1).weekDay) {
        holder.setVisibility(R.id.week, View.VISIBLE);
        holder.setVisibility(R.id.divider_vertical_top, View.GONE);
      } else {
        // Later rows of the same weekday hide the label with INVISIBLE rather than GONE, so its
        // space is kept and the times stay aligned, and they show the top vertical divider that
        // joins them to the row above.
        holder.setVisibility(R.id.week, View.INVISIBLE);
        holder.setVisibility(R.id.divider_vertical_top, View.VISIBLE);
      }
    }
    else {
      holder.setVisibility(R.id.week, View.VISIBLE);
      holder.setVisibility(R.id.divider_vertical_top, View.GONE);
    }
    String date = schedulingTimeBean.tStart + "-" + schedulingTimeBean.tEnd;
    holder.setText(R.id.time, date);
    switch (schedulingTimeBean.type){
      case 1:
        holder.setText(R.id.type, "普通");
        holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_7db001));
        holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_7db001);
        break;
      case 2:
        holder.setText(R.id.type, "专家");
        holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_88ae12));
        holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_88ae12);
        break;
      case 3:
        holder.setText(R.id.type, "特需");
        holder.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.color_d95f62));
        holder.setBackgroundResource(R.id.type, R.drawable.shape_bg_corners_stroke_d95f62);
        break;
    }

    if(position<items.size()-1){
      ApplyDataBean.SchedulingTimeBean next = items.get(position +1);
      // When the next row shares this weekday, thin connecting dividers are shown; at a weekday
      // change the bold divider separates the blocks.
      if(schedulingTimeBean.weekDay == next.weekDay) {
        holder.setVisibility(R.id.divider_vertical_bottom, View.VISIBLE);
        holder.setVisibility(R.id.divider_horizontal,View.VISIBLE);
        holder.setVisibility(R.id.divider_bold,View.GONE);
      }
      else{
        holder.setVisibility(R.id.divider_vertical_bottom, View.GONE);
        holder.setVisibility(R.id.divider_horizontal,View.GONE);
        holder.setVisibility(R.id.divider_bold,View.VISIBLE);
      }
    }
    else{
      holder.setVisibility(R.id.divider_vertical_bottom, View.GONE);
      holder.setVisibility(R.id.divider_horizontal,View.GONE);
    }

    // The tag is the index into items, which the click listener uses to find the slot.
    holder.setTag(R.id.item, position);
    holder.setOnClickListener(R.id.item, itemClickListener3);

  }
}
