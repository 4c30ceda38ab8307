/*
 * Binds disease-guide rows from CoursePage.CourseSummary items. It sets the cover, an optionally
 * highlighted title, the view count and two shortened tag labels. It does not navigate itself: the
 * row and both labels report taps to the base adapter's onItemClickListener with the tapped view's
 * id, and the listener decides what to open. The status field controls both the view-count area
 * and the play icon.
 */
package cn.lanvelio.doctor.business.home.sickness;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.CoursePage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SicknessListAdapter extends
        GroupedRecyclerAdapter<CoursePage.CourseSummary> {

    /**
     * mList is handed to the base adapter, which binds from its items field. The owning fragment
     * fills that list and calls notifyDataSetChanged.
     */
    public SicknessListAdapter(Context context, List mList, int layoutResId) {
        super(context, mList, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final CoursePage.CourseSummary item = items.get(position);
        RoundedImageView roundedImageView = holder.findItemView(R.id.image);
        AppCompatButton liveTag = holder.findItemView(R.id.live_tag);
        ImageUtils.displayWithPlaceholder(
                mContext,
                roundedImageView,
                item.coverImg,
                -1,
                -1,
                R.drawable.common_placeholder_error_16_9,
                R.drawable.common_placeholder_error_16_9);

        // 标题有高亮的情况
        boolean isHighLight = !StringUtils.isEmpty(item.key);
        // With a non-empty key the title shows key plus title, and the first key.length()
        // characters are coloured red. For example, a 3-character key and a 10-character title
        // give 13 characters with red on [0, 3).
        if (isHighLight) {
            // 设置病例标题，处理关键字高亮
            String questionTitle = item.key + item.title;
            SpannableString titleHighLightSpanable = new SpannableString(questionTitle);
            titleHighLightSpanable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.red)), 0, item.key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setSpannedText(R.id.title, titleHighLightSpanable);
        } else {
            holder.setText(R.id.title, item.title);
        }

        // Status 0 hides the whole view-count area. Any other status shows it.
        if(item.status == 0){
            holder.setVisibility(R.id.browse_num_layout, View.GONE);
        }else {
            holder.setVisibility(R.id.browse_num_layout, View.VISIBLE);
        }
        holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.vistorVol));

        final TextView tvLabel1 = holder.findItemView(R.id.label_1);

        // Same shortening as the course list: a name longer than five characters keeps its first
        // four, and an empty tag list leaves the label INVISIBLE so it keeps its space.
        if (item.diseaseLabelList != null && item.diseaseLabelList.size() > 0) {
            holder.setVisibility(R.id.label_1, View.VISIBLE);
            if (item.diseaseLabelList.get(0).name.length() > 5) {
                holder.setText(R.id.label_1, item.diseaseLabelList.get(0).name.substring(0, 4));
            }else {
                holder.setText(R.id.label_1, item.diseaseLabelList.get(0).name);
            }
        }else {
            holder.setVisibility(R.id.label_1, View.INVISIBLE);
        }

        // If label 1 is visible and the two texts add up to more than 8 characters, label 2 keeps
        // 6 minus label 1's length and adds "...". For example, label 1 "ABCD" and a 7-character
        // tag show 2 characters plus "...". This reads label 1 as just set above, so the order
        // matters.
        if (item.contentLabelList != null && item.contentLabelList.size() > 0) {
            holder.setVisibility(R.id.label_2, View.VISIBLE);
            if(tvLabel1.getVisibility() == View.VISIBLE
                    && (tvLabel1.getText() + item.contentLabelList.get(0).name).length() > 8){
                if(tvLabel1.getText().length() == 5){
                    holder.setText(R.id.label_2, item.contentLabelList.get(0).name.substring(0, 1) + "...");
                }else{
                    holder.setText(R.id.label_2, item.contentLabelList.get(0).name.substring(0,6 - tvLabel1.getText().length()) + "...");
                }
            }else {
                holder.setText(R.id.label_2, item.contentLabelList.get(0).name);
            }
        }else {
            holder.setVisibility(R.id.label_2, View.INVISIBLE);
        }


        // Status 1 rows show the play icon; the fragment opens these with the video page flag.
        if(item.status == 1){
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
        }

        // The count is raised and redrawn before the listener runs, and it is a local change only.
        // With no listener set, a tap only changes the count.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.vistorVol = item.vistorVol + 1;
                holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.vistorVol));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(),item );
                }
            }
        });
        // Passes the label's own view id so the listener can tell a label tap from a row tap.
        holder.setOnClickListener(R.id.label_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(),item );
                }
            }
        });
        holder.setOnClickListener(R.id.label_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(),item );
                }
            }
        });
    }



}
