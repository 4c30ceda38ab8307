/*
 * Binds each album to a grid cell: it sizes the cover to half the screen width at a 16:9 ratio,
 * loads the cover or a default image, shows the title, sets the play and live tags from two status
 * fields, and reports taps on the cell to the adapter's item click listener.
 */
package cn.lanvelio.doctor.business.study.album;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 描述：
 * 专辑适配器
 */
public class AlbumAdapter extends GroupedRecyclerAdapter<Album> {
    
    public AlbumAdapter(Context context, List<Album> list, int resource) {
        super(context, list, resource);
    }
    
    @Override
    public void onBindItemViewHolder(CommentViewHolder helper, int position) {
        final Album album = getItem(position);
        // Half the screen minus one edge spacing, then 9/16 of that; for a 1080 px screen and a 30
        // px spacing, width is 510 and height 286.875, rounded to 287.
        int imgViewWidth = (ScreenUtils.getScreenWidth(mContext)) / 2 - mContext.getResources().getDimensionPixelOffset(R.dimen.space_edge);
        float imgViewHeight = (float) (imgViewWidth * 9) / 16;
        // 改变图片尺寸
        ViewGroup.LayoutParams layoutParams = helper.findItemView(R.id.imgeview_text_img).getLayoutParams();
        layoutParams.width = imgViewWidth;
        layoutParams.height = Math.round(imgViewHeight);
        helper.findItemView(R.id.imgeview_text_img).setLayoutParams(layoutParams);
        helper.setMaxWidth(R.id.imgeview_text_img, imgViewWidth);
        helper.setMaxHeightRatio(R.id.imgeview_text_img, Math.round(imgViewHeight));
        // An empty cover URL skips loading and shows the default cover at once; the same drawable
        // also serves as placeholder and error image.
        if (!StringUtils.isEmpty(items.get(position).getCover())) {
            helper.loadImageResized(R.id.imgeview_text_img, items.get(position).getCover(), imgViewWidth,
                Math.round(imgViewHeight), R.drawable.video_cover, R.drawable.video_cover);
        } else {
            helper.setImageDrawable(R.id.imgeview_text_img,
                ContextCompat.getDrawable(mContext, R.drawable.video_cover));
        }
        helper.setText(R.id.course_title, album.getTitle());
        
        // Only status 1 shows the play icon; all three branches hide the live tag.
        if (album.getStatus() == 0) {//直播中
            helper.setVisibility(R.id.item_play_demand, View.GONE);
            helper.setVisibility(R.id.live_tag, View.GONE);
        } else if (album.getStatus() == 1) {
            helper.setVisibility(R.id.item_play_demand, View.VISIBLE);
            helper.setVisibility(R.id.live_tag, View.GONE);
        } else {
            helper.setVisibility(R.id.item_play_demand, View.GONE);
            helper.setVisibility(R.id.live_tag, View.GONE);
        }
        // Live status only picks the tag's text and background; values other than 0, 1 or 2 leave
        // the tag's previous text and background unchanged.
        if (album.getLiveStatus() == 0) {//未开始
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);
        } else if (album.getLiveStatus() == 1) {//直播中
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);
        } else if (album.getLiveStatus() == 2) {//直播结束
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_look_back);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);
        }
        helper.setOnClickListener(R.id.college_item_main_demand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, in which case taps do nothing; when set it receives
                // the cell's view id and the album bound here.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.college_item_main_demand, album);
                }
            }
        });
    }
}
