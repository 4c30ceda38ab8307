/*
 * Binds organization rows. Each cover image is sized to a 16:9 box spanning the screen width minus
 * 20dp and is loaded from the item's cover URL or replaced by a placeholder. A new-message flag is
 * shown when the item reports unread messages, and clicks on the image area go to the shared item
 * listener.
 */
package cn.lanvelio.doctor.business.center.organization;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 机构list adapter
 */

public class OrganizationAdapter extends GroupedRecyclerAdapter<Organization> {
    public OrganizationAdapter(Context context, List<Organization> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final Organization item = getItem(position);

        // Example: a 1080px screen at density 3 gives 1080 - 60 = 1020px width and 1020 * 9 / 16.0
        // = 573.75 height, rounded to 574 for the resized load.
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20.0F);
        float height = width * 9 / 16.0F;

        holder.setHeightRatio(R.id.image, height);
        holder.setMaxHeightRatio(R.id.image, height);
        holder.setMaxWidth(R.id.image, width);
        // An empty cover skips the network load and shows the 16:9 error placeholder directly.
        if (!StringUtils.isEmpty(item.getCover())) {
            holder.loadImageResized(R.id.image, item.getCover(), width, Math.round(height), R.drawable.common_defaut_big_img, R.drawable.common_placeholder_error_16_9);
        } else {
            holder.setImageResource(R.id.image, R.drawable.common_placeholder_error_16_9);
        }
        //未读标志
        if (item.getNewMsg() > 0) {
            holder.setVisibility(R.id.new_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.new_flag, View.GONE);
        }
        // The first argument passed to onItemClick is the clicked view's id, not the row position.
        holder.setOnClickListener(R.id.image_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });
    }
}
