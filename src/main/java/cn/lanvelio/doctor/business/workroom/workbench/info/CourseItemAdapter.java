/*
 * Binds course rows in a grouped list and opens the matching screen when a row is tapped. Each
 * row's cover is sized to 16:9, and a badge is chosen from the course's status and live status.
 * The tap listener first asks the auth-control fragment whether to stop. If not stopped, it starts
 * a live or study activity and then raises the shown view count locally.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseItemAdapter extends GroupedRecyclerAdapter<CourseDetail2> {

    /**
     * Its doAuthControl is asked on every tap whether the course's login and verification needs
     * block opening it.
     */
    private BaseFragment authControl;

    public CourseItemAdapter(Context context, List<CourseDetail2> list, int layoutId, BaseFragment authControl) {
        super(context, list, layoutId);
        this.authControl = authControl;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder commentViewHolder, int position) {

        final CourseDetail2 course = items.get(position);

        // 16:9 cover height
        ViewGroup.LayoutParams params = ((ImageView) commentViewHolder.findItemView(R.id.image)).getLayoutParams();
        // Height is derived from the layout width with integer math, e.g. a width of 320 gives
        // 180.
        params.height = params.width * 9 / 16;

        // An empty cover hides both badges whatever the status. With a cover, status 1 shows only
        // the play icon, status 0 only the live tag, and any other status neither.
        if (StringUtils.isEmpty(course.getCoverImg())) {
            commentViewHolder.setVisibility(R.id.item_play_icon, View.GONE);
            commentViewHolder.setVisibility(R.id.live_tag, View.GONE);
        } else if (course.getStatus() == 1) { // 视频
            commentViewHolder.setVisibility(R.id.item_play_icon, View.VISIBLE);
            commentViewHolder.setVisibility(R.id.live_tag, View.GONE);
        } else if (course.getStatus() == 0) { // 直播
            commentViewHolder.setVisibility(R.id.live_tag, View.VISIBLE);
            commentViewHolder.setVisibility(R.id.item_play_icon, View.GONE);
            // Only live statuses 0, 1 and 2 set the tag's text and background; the tag itself is
            // already visible for every live course.
            int liveStatus = course.getLiveStatus();
            if (liveStatus == 0) { // 即将开始
                commentViewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
                commentViewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);
            } else if (liveStatus == 1) { // 进行中
                commentViewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
                commentViewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);
            } else if (liveStatus == 2) { // 直播回顾
                commentViewHolder.setTextFromResource(R.id.live_tag, R.string.recommend_look_back);
                commentViewHolder.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);
            }
        } else {
            commentViewHolder.setVisibility(R.id.item_play_icon, View.GONE);
            commentViewHolder.setVisibility(R.id.live_tag, View.GONE);
        }

        // Loads the cover at the computed size, using the same 16:9 placeholder for loading and
        // error. It then fills the title, the doctor name, the hospital and the formatted view
        // count.
        commentViewHolder.loadImageResized(R.id.image,
                course.getCoverImg(),
                params.width,
                params.height,
                R.drawable.common_placeholder_error_16_9,
                R.drawable.common_placeholder_error_16_9)
                .setText(R.id.description, course.getTitle())
                .setText(R.id.department, course.getDocInfo().getDocName())
                .setText(R.id.hospital_name, course.getDocInfo().getHosName())
                .setText(R.id.browse_count, StringUtils.formatCount(course.getVistorVol())) // 观看次数
                .setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 执行鉴权
                        if (authControl.doAuthControl(course.isNeedLogin(), course.isNeedVertify())) {
                            return;
                        }
                        // Status 0 opens the live screen, keyed by openId. Statuses 1 and 2 open
                        // StudyActivity with different page_flag values and pass the openId as
                        // question_openid. Any other status returns without opening anything or
                        // counting the view.
                        if (course.getStatus() == 0) {
                            Intent intent = new Intent(mContext, VideoLiveActivity.class);
                            intent.putExtra("openId", course.getOpenId());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, StudyActivity.class);
                            if (course.getStatus() == 1) { // 视频
                                intent.putExtra("page_flag", 4100);
                            } else if (course.getStatus() == 2) {
                                intent.putExtra("page_flag", 4099);
                            } else {
                                return;
                            }
                            intent.putExtra("question_openid", course.getOpenId());
                            mContext.startActivity(intent);
                        }
                        // 浏览数+1
                        course.setVistorVol(course.getVistorVol() + 1);
                        commentViewHolder.setText(R.id.browse_count, StringUtils.formatCount(course.getVistorVol()));
                    }
                });
    }
}
