/*
 * Binds course rows for the content tab. Each row shows a cover, a title whose optional key prefix
 * is coloured red, an excerpt, the doctor's name and hospital, and a formatted view count. The
 * item's status decides whether the count and a play icon appear. Tapping the row adds one to the
 * item's view count, redraws it, and then passes the item to the registered listener.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ProjectContentAdapter extends GroupedRecyclerAdapter<ProjectBean.CoursePage.CourseItem> {

    public ProjectContentAdapter(Context mContext, List<ProjectBean.CoursePage.CourseItem> mHeaderLists, int layoutResId) {
        super(mContext, mHeaderLists, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        // Items come from the list passed to the constructor, which the fragment edits in place.
        final ProjectBean.CoursePage.CourseItem item = items.get(position);
        final RoundedImageView image = holder.findItemView(R.id.image);
        AppCompatButton liveTag = holder.findItemView(R.id.live_tag);
        ImageUtils.displayWithPlaceholder(mContext, image, item.coverImg,
                -1, -1, R.drawable.common_placeholder_error_16_9,
                R.drawable.common_placeholder_error_16_9);
        // Example: key "AB" and title "Intro" give "ABIntro" with characters 0 to 2 in red. The
        // exclusive-exclusive flag keeps the span from growing at either end.
        if(!StringUtils.isEmpty(item.key)) {
            String allText = item.key + item.title;
            final SpannableString ss = new SpannableString(allText);
            int keyLength = item.key.length();
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red)), 0, keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setSpannedText(R.id.title, ss);
        } else {
            holder.setText(R.id.title, item.title);
        }

        // Status 0 hides the view count and its icon; every other status shows them.
        if (item.status == 0) {
            holder.setVisibility(R.id.browse_num_icon, View.GONE);
            holder.setVisibility(R.id.visitor_vol, View.GONE);
        } else {
            holder.setVisibility(R.id.browse_num_icon, View.VISIBLE);
            holder.setVisibility(R.id.visitor_vol, View.VISIBLE);
        }
        holder.setText(R.id.excerpt, item.excerpt);
        holder.setText(R.id.name, item.docInfo.docName);
        holder.setText(R.id.hospital_name, item.docInfo.hosName);
        holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.vistorVol));
        // The play icon is shown for status 1 only.
        if (item.status == 1) {
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将浏览数+1
                item.vistorVol++;
                holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.vistorVol));
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(),item);
                }
            }
        });
    }
}
