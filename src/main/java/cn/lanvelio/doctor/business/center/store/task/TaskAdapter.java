/*
 * Binds each task row of a grouped list: image, title, description, award text, and an action
 * button whose label and enabled state follow the task's status. The row and its button both carry
 * the task as their tag and share one click listener from the owner, which reads the tag to know
 * which task was tapped. Neighbouring rows with the same view type are drawn as one card, so each
 * row's background and dividers depend on whether its neighbours share its view type.
 */
package cn.lanvelio.doctor.business.center.store.task;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

class TaskAdapter extends GroupedRecyclerAdapter<GetLvDouModel.Task> {
    View.OnClickListener clickListener;

    TaskAdapter(Context context, List<GetLvDouModel.Task> dataList, int headerResourceId, View.OnClickListener clickListener) {
        super(context, dataList, headerResourceId);
        this.clickListener = clickListener;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        GetLvDouModel.Task task = getItem(position);
        holder.loadImage(R.id.image, task.getImg(), R.drawable.common_placeholder_empty_error, R.drawable.common_placeholder_empty_error);
        holder.setText(R.id.name, task.getTitle());
        holder.setText(R.id.description, task.getDescription());
        holder.setText(R.id.lvdou, task.getAward());
        View item = holder.findItemView(R.id.item);
        // The tag is set before the listener so one listener can serve every row, and rebinding a
        // recycled view overwrites the tag with the current task.
        item.setTag(task);
        item.setOnClickListener(clickListener);
        Button button = holder.findItemView(R.id.button);
        button.setTag(task);
        button.setOnClickListener(clickListener);
        // Status 0 keeps the button active; 1 and 2 both disable it and differ only in label.
        switch (task.getStatus()) {
            case 0:
                 button.setText(R.string.to_do_task);
                 button.setEnabled(true);
                 break;
            case 1:
                button.setText(R.string.today_done);
                button.setEnabled(false);
                 break;
            case 2:
                button.setText(R.string.all_done);
                button.setEnabled(false);
                break;
        }
        View dividerWhite = holder.findItemView(R.id.vDividerWhite);
        View dividerGray = holder.findItemView(R.id.vDividerGray);
        // For view types A, A, B: position 0 matches its next row, so it gets top corners and
        // hidden dividers; position 1 differs from its next row, so it gets bottom corners with
        // dividers; position 2 is last and differs from its previous row, so it gets the fully
        // rounded bordered shape.
        if (position == 0) {
            // The count check keeps getItem(position + 1) in range; when there is no next row,
            // control falls to the top-corner branch.
            if (getItemCount() - 1 > position && task.getViewType() != getItem(position + 1).getViewType()) {
                item.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
                dividerWhite.setVisibility(View.VISIBLE);
                dividerGray.setVisibility(View.VISIBLE);
            }else{
                item.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                dividerWhite.setVisibility(View.GONE);
                dividerGray.setVisibility(View.GONE);
            }
        } else if (position == getItemCount() - 1) {
            if (task.getViewType() != getItem(position - 1).getViewType()) {
                item.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
            } else {
                item.setBackgroundResource(R.drawable.shape_bg_solid_corners_bottom_ffffff);
            }
            dividerWhite.setVisibility(View.VISIBLE);
            dividerGray.setVisibility(View.VISIBLE);
        } else {
            if (task.getViewType() != getItem(position - 1).getViewType()
                    && task.getViewType() != getItem(position + 1).getViewType()) {
                //前后都不是
                item.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
                dividerWhite.setVisibility(View.VISIBLE);
                dividerGray.setVisibility(View.VISIBLE);
            } else if (task.getViewType() != getItem(position - 1).getViewType()) {
                //上一条不是
                item.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                dividerWhite.setVisibility(View.GONE);
                dividerGray.setVisibility(View.GONE);
            }else if (task.getViewType() != getItem(position + 1).getViewType()) {
                //下一条不是
                item.setBackgroundResource(R.drawable.shape_bg_solid_corners_bottom_ffffff);
                dividerWhite.setVisibility(View.VISIBLE);
                dividerGray.setVisibility(View.VISIBLE);
            }else {
                item.setBackgroundResource(R.color.color_ffffff);
                dividerWhite.setVisibility(View.GONE);
                dividerGray.setVisibility(View.GONE);
            }
        }
    }
}
