/*
 * Binds recommended album rows in a grouped recycler list, each with a cover, a title and a status
 * marker. The cover size is worked out once in the constructor from the screen width and applied
 * on every bind. Status 0 shows a live-state tag chosen by liveStatus, status 1 shows the video
 * flag, and a tap on the row is passed to onItemClickListener with the bound album.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

/**
 * 直播间推荐直播适配器
 *
 */

public class LiveAlbumAdapter extends GroupedRecyclerAdapter<Album> {
    private int coverWidth;

    private int coverHeight;

    public LiveAlbumAdapter(Context context, List<Album> orginList, int resId) {
        super(context, orginList, resId);
        // One third of the screen width, with height at 16:9. For example, a 1080 px screen gives
        // 360 px wide and 360*9/16 = 202.5, so 202 px high after integer division.
        coverWidth = ScreenUtils.getScreenWidth(mContext) / 3;
        coverHeight = coverWidth * 9 / 16;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // Set on every bind because recycled holders are reused.
        holder.setSize(R.id.riv_cover, coverWidth, coverHeight);
        final Album album = getItem(position);
        //显示图片的控件
        holder.loadImage(R.id.riv_cover, album.getCover(), R.drawable.video_cover, R.drawable.common_placeholder_error_16_9);
        //显示标题的控件
        holder.setText(R.id.tv_title, album.getTitle());
        //0表示直播menu 1表示视频menu
        if (album.getStatus() == 0) {
             holder.setVisibility(R.id.tv_state, View.VISIBLE);
            // Values other than 0, 1 and 2 leave the tag visible but set neither its text nor its
            // background.
            switch (album.getLiveStatus()) {
                case 0:
                    //直播未开始
                    holder.setTextFromResource(R.id.tv_state, R.string.recommend_will_start);
                    holder.setBackgroundResource(R.id.tv_state, R.drawable.shape_bg_recommend_recycler_two_will_start);
                    break;

                case 1:
                    //直播进行中
                    holder.setTextFromResource(R.id.tv_state, R.string.recommend_in_live_broadcast);
                    holder.setBackgroundResource(R.id.tv_state, R.drawable.shape_bg_recommend_recycler_two_underway);
                    break;

                case 2:
                    //直播回看
                    holder.setTextFromResource(R.id.tv_state, R.string.recommend_look_back);
                    holder.setBackgroundResource(R.id.tv_state, R.drawable.shape_bg_recommend_recycler_two_look_back);
                    break;
                default:
                    break;
            }

        } else {
            holder.setVisibility(R.id.tv_state, View.GONE);

        }

        // Any status other than 1 hides the flag, so an item whose status is neither 0 nor 1 shows
        // neither the tag nor the flag.
        if (album.getStatus() == 1) {
            holder.setVisibility(R.id.video_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.video_flag, View.GONE);
        }
        //item点击事件
        holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.rl_item, album);
                }
            }
        });
    }
}
