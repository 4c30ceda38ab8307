/*
 * Binds each course row: a cover image with a placeholder, the title, a formatted visitor count,
 * and up to two short labels from the first disease label and the first content label. The second
 * label is trimmed against the length of the first so that both fit. Taps on the row or on either
 * label go to the listener with the clicked view's id and the course. A row tap also raises the
 * course's visitor count in memory and redraws it before the listener runs.
 */
package cn.lanvelio.doctor.business.home.openClass;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.PageResult;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OpenClassAdapter extends GroupedRecyclerAdapter<PageResult.CourseInfo>{


    public OpenClassAdapter(Context context, List items, int layoutId) {
            super(context, items, layoutId);
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final PageResult.CourseInfo courseInfo = items.get(position);
        RoundedImageView imageView = holder.findItemView(R.id.image);
        // The same drawable is given for both placeholder slots.
        ImageUtils.displayWithPlaceholder(mContext, imageView, courseInfo.coverImg, -1, -1,
                R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
        holder.setText(R.id.title, courseInfo.title);
        holder.setText(R.id.visitor_vol, StringUtils.formatCount(courseInfo.vistorVol));
        TextView label1 = holder.findItemView(R.id.label_1);
        if(courseInfo.diseaseLabelList != null && courseInfo.diseaseLabelList.size() > 0) {
            holder.setVisibility(R.id.label_1, View.VISIBLE);
            // Names longer than five characters are cut to their first four, so label 1 never
            // shows more than five characters. For example, "ABCDEFG" becomes "ABCD", while a
            // five-character name stays whole.
            if(courseInfo.diseaseLabelList.get(0).name.length() > 5) {
                holder.setText(R.id.label_1, courseInfo.diseaseLabelList.get(0).name.substring(0, 4));
            } else {
                holder.setText(R.id.label_1, courseInfo.diseaseLabelList.get(0).name);
            }
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the row layout.
            holder.setVisibility(R.id.label_1, View.INVISIBLE);
        }

        if(courseInfo.contentLabelList != null && courseInfo.contentLabelList.size() > 0) {
            holder.setVisibility(R.id.label_2, View.VISIBLE);
            // Label 1's text is read back from the view, so this uses the already shortened text.
            // Trimming happens only when label 1 is showing and the two texts together are longer
            // than eight characters.
            if(label1.getVisibility() == View.VISIBLE && (label1.getText() + courseInfo.contentLabelList.get(0).name).length() > 8) {
                // With a five-character label 1, only one character of the content name is kept;
                // for example, "XYZWV" becomes "X...".
                if(label1.getText().length() == 5) {
                    holder.setText(R.id.label_2, courseInfo.contentLabelList.get(0).name.substring(0, 1) + "...");
                } else {
                    // Otherwise the content name keeps (6 minus label 1's length) characters. For
                    // example, label 1 "ABCD" and content "XYZWV" total 9, which is more than 8,
                    // so "XY..." is shown.
                    holder.setText(R.id.label_2, courseInfo.contentLabelList.get(0).name.substring(0, (6- label1.getText().length())) + "...");
                }
            } else {
                holder.setText(R.id.label_2, courseInfo.contentLabelList.get(0).name);
            }
        } else {
            holder.setVisibility(R.id.label_2, View.INVISIBLE);
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised locally and redrawn at once; the change lives only in this
                // item object.
                courseInfo.vistorVol++;
                holder.setText(R.id.visitor_vol, StringUtils.formatCount(courseInfo.vistorVol));
                // The click is dropped when no listener is set.
                if(onItemClickListener !=null){
                    onItemClickListener.onItemClick(v.getId(),courseInfo);
                }
            }
        });

        holder.setOnClickListener(R.id.label_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener !=null){
                    onItemClickListener.onItemClick(v.getId(),courseInfo);
                }
            }
        });

        holder.setOnClickListener(R.id.label_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener !=null){
                    onItemClickListener.onItemClick(v.getId(),courseInfo);
                }
            }
        });
    }
}
