/*
 * Binds meeting rows for the meeting tab: cover image with an error placeholder drawable, title,
 * open id and start time. Taps on the row layout go to the registered item listener with the
 * clicked view's id and the bound item, so the fragment decides what happens.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MeetingAdapter extends GroupedRecyclerAdapter<ProjectBean.MeetingPage.MeetingItem> {

    public MeetingAdapter(Context mContext, List<ProjectBean.MeetingPage.MeetingItem> mHeaderLists, int layoutResId) {
        super(mContext, mHeaderLists, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // Items come from the list passed to the constructor, which the fragment edits in place.
        final ProjectBean.MeetingPage.MeetingItem item  = items.get(position);
        RoundedImageView image = holder.findItemView(R.id.image);
        ImageUtils.displayWithPlaceholder(mContext, image, item.coverImg, -1, -1,
                R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);

        holder.setText(R.id.title, item.title);
        holder.setText(R.id.open_id, item.openId);
        holder.setText(R.id.time, item.startTime);

        // The listener is re-attached on every bind and captures the final item, so a recycled row
        // always reports the item it currently shows.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(),item);
                }
            }
        });
    }
}
