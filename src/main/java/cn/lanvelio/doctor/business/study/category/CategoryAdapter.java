/*
 * Binds each course in a category list to its row. The title gets an optional red prefix, and the
 * doctor and hospital names share one line. The cover image is sized to a fixed 130 by 73 dp box,
 * or hidden when absent. The course status chooses between a play icon, a live state tag, or
 * neither. Row clicks are passed to the adapter's item listener together with the bound course.
 */
package cn.lanvelio.doctor.business.study.category;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 分类
 */
public class CategoryAdapter extends GroupedRecyclerAdapter<CourseDetail2> {

    public CategoryAdapter(Context context, List<CourseDetail2> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder viewHolder, int position) {
        final CourseDetail2 course = getItem(position);

        // Without a title the whole title view is hidden, even when a key is present.
        if (!StringUtils.isEmpty(course.getTitle())) {
            if (!StringUtils.isEmpty(course.getKey())) {
                // The key is put in front of the title and only its characters are coloured red.
                // With a key of length 4, characters 0 to 3 are red and the title after them keeps
                // the default colour.
                String text = course.getKey() + course.getTitle();
                SpannableString str = new SpannableString(text);
                int length = course.getKey().length();
                str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.setSpannedText(R.id.course_title, str);
            } else {
                viewHolder.setText(R.id.course_title, course.getTitle());
            }
            viewHolder.setVisibility(R.id.course_title, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.course_title, View.GONE);
        }

        viewHolder.setText(R.id.teacher_hospital_name, course.getDocInfo().getDocName() + " " + course.getDocInfo().getHosName());
        viewHolder.setText(R.id.browse_num, StringUtils.formatCount(course.getVistorVol()));
        viewHolder.setText(R.id.excerpt, course.getExcerpt());

        // Sizes are converted from dp to pixels for the current density, so the 130 by 73 dp box
        // keeps its shape on any screen density.
        int imageWidthIn = DensityUtil.dip2px(mContext, 130.0F);
        int imageHeightIn = DensityUtil.dip2px(mContext, 73.0F);

        // A course without a cover hides the whole image area rather than showing the placeholder
        // drawable.
        if (StringUtils.isEmpty(course.getCoverImg())) {
            viewHolder.setVisibility(R.id.course_image_layout, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.course_image_layout, View.VISIBLE);
            viewHolder.setHeightRatio(R.id.imageview_text_img, (float) imageHeightIn);
            viewHolder.setMaxHeightRatio(R.id.imageview_text_img, (float) imageHeightIn);
            viewHolder.setMaxWidth(R.id.imageview_text_img, imageWidthIn);
            viewHolder.loadImageResized(R.id.imageview_text_img, course.getCoverImg(),
                    imageWidthIn, Math.round(imageHeightIn), R.drawable.video_cover,
                    R.drawable.video_cover);
        }


        // Status 0 rows, which the fragment opens in the live page, hide the statistics block; all
        // other statuses show it.
        if (course.getStatus() == 0) {
            viewHolder.setVisibility(R.id.statistics_layout, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.statistics_layout, View.VISIBLE);
        }

        if (course.getStatus() == 1) {
            viewHolder.setVisibility(R.id.item_play_icon, View.VISIBLE);
            viewHolder.setVisibility(R.id.live_tag, View.GONE);
        } else if (course.getStatus() == 0) {
            viewHolder.setVisibility(R.id.item_play_icon, View.GONE);
            viewHolder.setVisibility(R.id.live_tag, View.VISIBLE);

            // The live state picks the tag's text and background, and 0, 1 and 2 each have their
            // own pair. Any other value sets neither, so the tag keeps whatever this recycled view
            // showed last.
            if (course.getLiveStatus() == 0) {
                viewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
                viewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);
            } else if (1 == course.getLiveStatus()) {
                viewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
                viewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);
            } else if (2 == course.getLiveStatus()) {
                viewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_look_back);
                viewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);
            }
        } else {
            // Statuses other than 0 and 1 show neither a play icon nor a live tag.
            viewHolder.setVisibility(R.id.item_play_icon, View.GONE);
            viewHolder.setVisibility(R.id.live_tag, View.GONE);
        }

        // A new listener is set on every bind so that it captures this row's course. The click
        // does nothing until an item listener has been set on the adapter.
        viewHolder.setOnClickListener(R.id.study_item_category, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.study_item_category, course);
                }
            }
        });

    }
}
