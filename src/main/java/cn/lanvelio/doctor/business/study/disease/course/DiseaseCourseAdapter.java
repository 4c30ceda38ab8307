/*
 * Fills recycled card views for a list of courses. It sizes the cover image from its width,
 * switches badges by course status and live status, and fills the text fields. On a card click it
 * forwards the course to the registered item listener and raises its shown view count.
 */
package cn.lanvelio.doctor.business.study.disease.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * Binds CourseDetail2 items into 16:9 cards. Each card shows a play icon, a live tag, or neither,
 * depending on getStatus().
 */
public class DiseaseCourseAdapter extends GroupedRecyclerAdapter<CourseDetail2> {

    public DiseaseCourseAdapter(Context context, List<CourseDetail2> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    /**
     * 点播状态：
     *    0：线上直播
     *    1：视频点播
     *    2：一问一答
     */
    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final CourseDetail2 course = items.get(position);
        final ImageView image = holder.findItemView(R.id.image);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Integer arithmetic on the current width, e.g. a width of 320 gives 320 * 9 / 16 = 180;
        // the same params are later handed to the image loader as the target size.
        params.height = params.width * 9 / 16; //根据宽度动态设置高度
        // Each branch sets both badges explicitly because holders are reused, so a badge left
        // visible by an earlier binding would otherwise show on this card.
        if(course.getStatus() == 1){
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
            holder.setVisibility(R.id.live_tag, View.GONE);
        } else if(course.getStatus() == 0){
            holder.setVisibility(R.id.live_tag, View.VISIBLE);
            holder.setVisibility(R.id.item_play_icon, View.GONE);
            // For live courses the badge text and background follow liveStatus; any value other
            // than 0, 1 or 2 hides the badge that was just made visible.
            switch (course.getLiveStatus()){
                case 0 :
                    //未开始
                    holder.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
                    holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);
                    break;
                case 1:
                    //进行中
                    holder.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
                    holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);
                    break;
                case 2:
                    //回顾
                    holder.setTextFromResource(R.id.live_tag, R.string.recommend_look_back);
                    holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);
                    break;
                default:
                    holder.setVisibility(R.id.live_tag, View.GONE);
                    break;
            }
        }else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
            holder.setVisibility(R.id.live_tag, View.GONE);
        }

        // The calls chain because each setter returns the holder; the same 16:9 drawable is passed
        // for both placeholder arguments.
        holder.loadImageResized(R.id.image, course.getCoverImg(), params.width, params.height, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9).
                setText(R.id.description, course.getTitle()).
                setText(R.id.department, course.getDocInfo().getDocName()).
                setText(R.id.hospital_name, course.getDocInfo().getHosName()).
                setText(R.id.excerpt, course.getExcerpt()).
                setText(R.id.browse_count, StringUtils.formatCount(course.getVistorVol())).
                setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first argument passed is a view id rather than the adapter position;
                        // the listener in DiseaseFragment does not read it.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(R.id.study_item_category, course);
                        }
                        //浏览量统计
                        course.setVistorVol(course.getVistorVol() + 1);
                        holder.setText(R.id.browse_count, StringUtils.formatCount(course.getVistorVol()));
                    }
                });
    }
}
