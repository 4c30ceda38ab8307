/*
 * Binds live-course entries into a grouped recycler list with home_live_item_layout: cover image
 * with a 16:9 error placeholder, title, openId and start time, plus a divider. Clicks on the item
 * layout go to the adapter's item click listener together with the course.
 */
package cn.lanvelio.doctor.business.home;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HomeLiveAdapter extends GroupedRecyclerAdapter<HomeData.LiveCourse> {
    private BaseFragment authController;

    public HomeLiveAdapter(Context mContext, List<HomeData.LiveCourse> items, BaseFragment authController) {
        super(mContext, items, R.layout.home_live_item_layout);
        this.authController = authController;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // Final so the click listener created below captures this position's course.
        final HomeData.LiveCourse course = items.get(position);
        RoundedImageView image = holder.findItemView(R.id.image);
        ImageUtils.displayWithPlaceholder(mContext, image, course.coverImg, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
        holder.setText(R.id.title, course.title);
        // The openId string is shown as the live number text.
        holder.setText(R.id.live_number, course.openId);
        holder.setText(R.id.time, course.liveStartTime);
        // The divider is hidden on the last row only. With 3 items, position 2 gets GONE and
        // positions 0 and 1 stay VISIBLE.
        holder.setVisibility(R.id.line, position == items.size() - 1 ? View.GONE : View.VISIBLE);
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not bind time. If none is set, the click is
                // dropped.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v.getId(), course);
                }
            }
        });
    }

}
