/*
 * Binds each course summary into a list row: a 16:9 cover, up to two topic labels trimmed to fit
 * one line, a live-state tag or play icon chosen from status and liveStatus, a formatted browse
 * count and the title. Tapping a row first asks the host activity to check login and verification.
 * If that passes, it raises the local browse count and opens the live screen for status 0 or the
 * study screen for status 1 and 2. The host is used only for that click-time check.
 */
package cn.lanvelio.doctor.business.doctor.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.CourseSummary;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class CourseAdapter extends GroupedRecyclerAdapter<CourseSummary> {

    /**
     * Activity that runs the login and verification check when a row is tapped.
     */
    private BaseActivity host;

    public CourseAdapter(Context context, List<CourseSummary> courses, int layoutId, BaseActivity host) {
        super(context, courses, layoutId);
        this.host = host;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final CourseSummary course = items.get(position);

        ImageView imageView=holder.findItemView(R.id.image);
        // The same params object is reused below to request the cover image at exactly the row's
        // display size.
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        // 封面按 16:9 显示
        layoutParams.height=layoutParams.width*9/16;


        // Status 0 rows hide the browse-count block.
        if (course.status == 0) {
            holder.setVisibility(R.id.browse_num_layout,View.GONE );
        } else {
            holder.setVisibility(R.id.browse_num_layout, View.VISIBLE);
        }
        TextView label1 = holder.findItemView(R.id.label_1);

        // For the first disease label, names longer than five characters are cut to four, so a
        // six-character name shows four characters; a name of exactly five stays whole.
        if (course.diseaseLabelList != null && course.diseaseLabelList.size() > 0) {
            holder.setVisibility(R.id.label_1,View.VISIBLE );
            if (course.diseaseLabelList.get(0).name.length() > 5) {
                holder.setText(R.id.label_1, course.diseaseLabelList.get(0).name.substring(0, 4));
            } else {
                holder.setText(R.id.label_1,course.diseaseLabelList.get(0).name);
            }
        } else {
            holder.setVisibility(R.id.label_1, View.INVISIBLE);
        }
        // The second label is shortened only when the first label is showing and both texts
        // together exceed eight characters. With a five-character first label it keeps one
        // character plus "...". Otherwise it keeps 6 minus the first label's length, so a
        // three-character first label leaves three characters plus "...".
        if (course.contentLabelList != null && course.contentLabelList.size() > 0) {

            holder.setVisibility(R.id.label_2,View.VISIBLE );

            // The visibility and text read here are what the first-label block just set on this
            // row.
            if (label1.getVisibility() == View.VISIBLE
                    && (label1.getText() + course.contentLabelList.get(0).name).length() > 8) {
                if (label1.getText().length() == 5) {
                    holder.setText(R.id.label_2,course.contentLabelList.get(0).name.substring(0, 1) + "...");
                } else {

                    holder.setText(R.id.label_2,
                            course.contentLabelList.get(0).name.substring(0, 6 - label1.getText().length()) + "...");
                }
            } else {
                holder.setText(R.id.label_2, course.contentLabelList.get(0).name);
            }
        } else {
            holder.setVisibility(R.id.label_2, View.INVISIBLE);
        }


        // Without a cover both overlays are hidden. Status 1 gets the play icon. Status 0 gets a
        // live tag whose text and background follow liveStatus 0, 1 or 2. Other statuses show
        // neither.
        if (StringUtils.isEmpty(course.coverImg)) {
            holder.setVisibility(R.id.item_play_icon,View.GONE );
            holder.setVisibility(R.id.live_tag,View.GONE );
        } else if (course.status == 1) {
            holder.setVisibility(R.id.item_play_icon,View.VISIBLE );
            holder.setVisibility(R.id.live_tag,View.GONE );
        } else if (course.status == 0){
            holder.setVisibility(R.id.live_tag,View.VISIBLE );
            holder.setVisibility(R.id.item_play_icon,View.GONE );
            int liveStatus=course.liveStatus;
            if (liveStatus==0) {
                holder.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
                holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);

            } else if (liveStatus==1) {
                holder.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
                holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);

            } else if (liveStatus==2) {
                holder.setTextFromResource(R.id.live_tag,R.string.recommend_look_back);
                holder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);

            }
        }else {
            holder.setVisibility(R.id.item_play_icon,View.GONE );
            holder.setVisibility(R.id.live_tag,View.GONE );
        }
        // The play icon's final visibility follows status alone, so status 1 shows it even without
        // a cover.
        if (course.status == 1) {
            holder.setVisibility( R.id.item_play_icon,View.VISIBLE );
        } else {
            holder.setVisibility( R.id.item_play_icon,View.GONE );
        }
        // The browse count is shown through StringUtils.formatCount, both here and after a tap.
        holder.setText(R.id.visitor_vol, StringUtils.formatCount(course.browseNum));

        holder.loadImageResized(R.id.image,course.coverImg,layoutParams.width,layoutParams.height,R.drawable.common_placeholder_error_16_9,R.drawable.common_placeholder_error_16_9)
                .setText(R.id.description,course.title)

                .setOnClickListener(R.id.item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A true result stops the click, so nothing is counted or opened.
                        if (host.checkLoginAndVerify(course.needLogin == 1,course.needVertify== 1)) {
                            return;
                        }
                        // The count is raised only on the in-memory course object and redrawn at
                        // once, so a later rebind of this row shows the new value.
                        course.browseNum++;
                        holder.setText(R.id.visitor_vol, StringUtils.formatCount(course.browseNum));

                        // Status 0 opens the live screen keyed by openId. Other statuses use
                        // StudyActivity with a page flag: 4100 for status 1 and 4099 for status 2.
                        if (course.status == 0) {
                            Intent consultIntent = new Intent(mContext, VideoLiveActivity.class);
                            consultIntent.putExtra("openId", course.openId);

                            mContext.startActivity(consultIntent);

                        } else {
                            Intent intent = new Intent(mContext, StudyActivity.class);
                            if (course.status == 1) {
                                intent.putExtra("page_flag", 4100);
                            } else if (course.status == 2) {
                                intent.putExtra("page_flag", 4099);
                            } else {
                                // Any other status shows a toast and opens nothing.
                                Toast.makeText(mContext, "暂不支持的资源类型", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent.putExtra("question_openid", course.openId);

                            mContext.startActivity(intent);
                        }
                    }
                });
    }
}
