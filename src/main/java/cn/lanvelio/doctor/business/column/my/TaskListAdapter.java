/*
 * Binds rows of tasks: image, title, description and award text, plus an action button whose label
 * and enabled state follow the task status. The task is attached as a tag to both the row and the
 * button, and both share one click listener. Consecutive items with equal getViewType form a
 * visual group. Each row's background and dividers come from comparing its type with its
 * neighbours' types, so a group looks like a single card with rounded top and bottom.
 */
package cn.lanvelio.doctor.business.column.my;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

class TaskListAdapter extends GroupedRecyclerAdapter<GetLvDouModel.Task> {

    View.OnClickListener itemClickListener;

    /**
     * layoutId goes to the grouped base adapter unchanged. The listener is attached to every row
     * and every button.
     */
    TaskListAdapter(Context context, List<GetLvDouModel.Task> data, int layoutId, View.OnClickListener listener) {
        super(context, data, layoutId);
        this.itemClickListener = listener;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        GetLvDouModel.Task item = getItem(position);

        holder.loadImage(R.id.image, item.getImg(), R.drawable.common_placeholder_empty_error, R.drawable
                .common_placeholder_empty_error);
        holder.setText(R.id.name, item.getTitle());
        holder.setText(R.id.description, item.getDescription());
        holder.setText(R.id.lvdou, item.getAward());

        // The row and its button both carry the task as their tag and share one listener. The
        // listener must therefore tell them apart by view and read the task back from getTag.
        View itemView = holder.findItemView(R.id.item);
        itemView.setTag(item);
        itemView.setOnClickListener(itemClickListener);
        Button button = (Button) holder.findItemView(R.id.button);
        button.setTag(item);
        button.setOnClickListener(itemClickListener);
        // Status 0 leaves the button active. Statuses 1 and 2 disable it with different labels.
        // Any other status leaves the text and enabled state from whatever task this holder showed
        // last.
        switch (item.getStatus()) {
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
        // 处理白色视图和灰色分界线
        View vDividerWhite = holder.findItemView(R.id.vDividerWhite);
        View vDividerGray = holder.findItemView(R.id.vDividerGray);
        // The background is chosen from four options: top-rounded, bottom-rounded, fully bordered
        // or plain white. Dividers are shown only under a row that ends its group.
        if (position == 0) { // 第一项
            // The getItemCount check guards the look-ahead. With a single item, the check fails
            // and the row takes the else branch, which gives it top corners and no dividers.
            if (getItemCount() - 1 > position && item.getViewType() != getItem(position + 1).getViewType()) {
                // 本组只有这一行
                itemView.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
                vDividerWhite.setVisibility(View.VISIBLE);
                vDividerGray.setVisibility(View.VISIBLE);
            } else { // 作为本组第一行
                itemView.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                vDividerWhite.setVisibility(View.GONE);
                vDividerGray.setVisibility(View.GONE);
            }
        } else if (position == getItemCount() - 1) { // 最后一项
            if (item.getViewType() != getItem(position - 1).getViewType()) {
                // 本组只有这一行
                itemView.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
            } else { // 本组最后一行
                itemView.setBackgroundResource(R.drawable.shape_bg_solid_corners_bottom_ffffff);
            }
            vDividerWhite.setVisibility(View.VISIBLE);
            vDividerGray.setVisibility(View.VISIBLE);
        } else { // 中间项
            // Middle rows compare both neighbours. For types A,B,A, the row at position 1 is a
            // bordered single. For A,A,B, position 1 gets bottom corners and dividers. For A,A,A,
            // it is plain white with no dividers.
            if ((item.getViewType() != getItem(position - 1).getViewType() && item.getViewType() != getItem
                    (position + 1).getViewType())) {
                // 上下banner不等，中间只有一行
                itemView.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff_stroke_cccccc);
                vDividerWhite.setVisibility(View.VISIBLE);
                vDividerGray.setVisibility(View.VISIBLE);
            } else if (item.getViewType() != getItem(position - 1).getViewType()) {
                // 上banner不一致，第一行
                itemView.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                vDividerWhite.setVisibility(View.GONE);
                vDividerGray.setVisibility(View.GONE);
            } else if (item.getViewType() != getItem(position + 1).getViewType()) {
                // 下banner不一致，最后一行
                itemView.setBackgroundResource(R.drawable.shape_bg_solid_corners_bottom_ffffff);
                vDividerWhite.setVisibility(View.VISIBLE);
                vDividerGray.setVisibility(View.VISIBLE);
            } else { // 中间行
                itemView.setBackgroundResource(R.color.color_ffffff);
                vDividerWhite.setVisibility(View.GONE);
                vDividerGray.setVisibility(View.GONE);
            }
        }
    }
}
