/*
 * Binds each subscribed-column course row: owner avatar, column name, a cover image sized to a
 * fixed 16:9 box, an update-count badge, course title, friendly publish time and view count. The
 * title colour shows whether the course was already browsed. Taps on the column title or the
 * course area go to the inherited position listener with the view id, item and position. A course
 * tap also changes the item in place and redraws the list.
 */
package cn.lanvelio.doctor.business.column.main.mycolumn;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.common.ColumnCourseItem;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class MyColumnAdapter extends GroupedRecyclerAdapter<ColumnCourseItem> {
    private Context context;

    public MyColumnAdapter(Context context, List<ColumnCourseItem> courseList, int layoutResId, BaseFragment fragment) {
        super(context, courseList, layoutResId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, final int position) {
        final ColumnCourseItem item = getItem(position);
        //头像设置
        holder.loadImage(R.id.head_img, item.getOwnerHead(),R.drawable.common_head_icon,R.drawable.common_head_icon);
        holder.setText(R.id.column_name, item.getName());
        //课程背景图设置，根据屏幕宽度设置固定16/9比例的高度
        int screenWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 40);
        int height = screenWidth * 9 / 16;
        holder.setHeight(R.id.column_image, height);
        //课程新增数设置
        String numberFormat = context.getString(R.string.column_update_number);
        // The badge appears only for a positive count; zero or a negative count hides it with
        // GONE, so it takes no space.
        if (item.getCourseUpdateNum() > 0) {
            holder.setText(R.id.column_new_number, String.format(numberFormat, Integer.toString(item.getCourseUpdateNum())));
            holder.setVisibility(R.id.column_new_number, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.column_new_number, View.GONE);
        }
        //课程标题和浏览设置
        if (!StringUtils.isEmpty(item.getCourseCover())) {
            // The cover is loaded at the computed box size. An empty cover URL sets the error
            // placeholder directly, so the view does not keep an image from a previous binding.
            holder.loadImageResized(R.id.column_image, item.getCourseCover(), screenWidth, Math.round(height), R.drawable.common_defaut_big_img,R.drawable.common_placeholder_error_16_9);
        } else {
            holder.setImageResource(R.id.column_image, R.drawable.common_placeholder_error_16_9);
        }
        holder.setText(R.id.column_content_title, item.getCourseTitle());
        holder.setText(R.id.publish_time, DateUtils.getFriendlyDateTime(item.getCourseCreated()));
        holder.setText(R.id.browse_num, StringUtils.formatCount(item.getBrowseNum()));
        //专栏标题和点击链接

        if (item.isBrowsed()) {
            holder.setTextColor(R.id.column_content_title, ContextCompat.getColor(context, R.color.gray));
        } else {
            holder.setTextColor(R.id.column_content_title, ContextCompat.getColor(context, R.color.color_1a1a1a));
        }

        // The click handlers capture the item and position of this binding. When no listener is
        // set, taps do nothing.
        holder.setOnClickListener(R.id.column_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(R.id.column_title, item, position);
                }
            }
        });
        holder.setOnClickListener(R.id.course_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenerPosition != null) {
                    // The listener runs first, so the fragment records the position and opens the
                    // course before the item is changed here.
                    onItemClickListenerPosition.onItemClickPosition(R.id.course_layout, item, position);
                    // The item is marked read only when a network is present and it was not read
                    // before. The update count drops by one but never below zero: 3 becomes 2,
                    // while 0 stays 0.
                    if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE && item.isBrowsed() == false) {
                        holder.setTextColor(R.id.column_content_title, ContextCompat.getColor(context, R.color.gray));
                        int num = item.getCourseUpdateNum();
                        if(num-1>= 0){
                            item.setCourseUpdateNum(num-1);
                        }
                        item.setBrowsed(true);
                    }
                    // The view count rises on every course tap, including repeat or offline ones.
                    // The full redraw then shows all the item changes.
                    item.setBrowseNum(item.getBrowseNum() + 1);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
