/*
 * Binds organization name rows: sets the name text and shows the logo only when the item has a
 * logo URL, hiding the icon view otherwise so the row collapses around the name.
 */
package cn.lanvelio.doctor.business.center.organization;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 机构名称adapter
 */

public class OrganizationNameAdapter extends GroupedRecyclerAdapter<Organization> {
    public OrganizationNameAdapter(Context context, List<Organization> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final Organization item = getItem(position);
        holder.setText(R.id.organization, item.getName());
        if (StringUtils.isEmpty(item.getLogo())) {
            holder.setVisibility(R.id.icon, View.GONE);
        } else {
            holder.setVisibility(R.id.icon, View.VISIBLE);
            // video_cover serves as both the placeholder and the error image for the logo load.
            holder.loadImage(R.id.icon, item.getLogo(), R.drawable.video_cover, R.drawable.video_cover);
        }
    }
}
