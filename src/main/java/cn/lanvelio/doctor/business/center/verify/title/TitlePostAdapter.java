/*
 * Binds each flattened title item to a row showing its category header, its name and a mark when
 * it is the preselected title. Row taps are forwarded to the registered listener.
 */
package cn.lanvelio.doctor.business.center.verify.title;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.DepartmentInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class TitlePostAdapter extends GroupedRecyclerAdapter<DepartmentInfo> {
    public  Long selectedPostId;
    public TitlePostAdapter(Context context, List<DepartmentInfo> items,
                            int itemLayoutId,Long id) {
        super(context, items, itemLayoutId);
        this.selectedPostId = id;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final DepartmentInfo department = getItem(position);

        holder.setText(R.id.catalog, department.parentName);
        holder.setText(R.id.title_name, department.getPostName());
        // The header shows only on the first item of each run of equal parentName values. For
        // parentNames A, A, B it is visible at positions 0 and 2 and hidden at 1.
        if (position == 0
                || !department.parentName.equals(getItem(
                position - 1).parentName)) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }
        // Long.equals compares by value, so a null selectedPostId marks no row.
        if (department.getPostId() != null && department.getPostId().equals(selectedPostId)) {
            holder.setVisibility(R.id.itv_right, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.itv_right, View.GONE);
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The id of the clicked view, item_layout, is passed as viewType.
                    onItemClickListener.onItemClick(v.getId(), department);
                }
            }
        });
    }

}
