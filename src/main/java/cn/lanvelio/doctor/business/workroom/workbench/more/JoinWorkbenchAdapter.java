/*
 * Binds studio beans into list rows: studio name, doctor name, title and hospital, plus a rounded
 * head image with the common head icon as placeholder. A tap on a row's item_layout forwards the
 * row position and its bean to the click listener set by the owning fragment.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class JoinWorkbenchAdapter extends GroupedRecyclerAdapter<JoinWorkbenchBean> {

    public JoinWorkbenchAdapter(Context context, List<JoinWorkbenchBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final JoinWorkbenchBean workbench = items.get(position);
        holder.setText(R.id.workbench_name, workbench.name);
        holder.setText(R.id.doc_name, workbench.docName);
        holder.setText(R.id.doc_title, workbench.postName);
        holder.setText(R.id.hos_name, workbench.hosName);
        RoundedImageView head = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext, head, workbench.head, -1, -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // position and workbench are captured at bind time, so the click reports the row as it was
        // when bound.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, workbench);
                }
            }
        });
    }
}
