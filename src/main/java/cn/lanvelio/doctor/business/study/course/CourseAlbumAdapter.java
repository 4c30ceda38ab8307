/*
 * Binds album items into fixed-width cards for a grouped recycler list and forwards card taps to
 * an optional listener. Each bind sizes the card from the screen width captured at construction
 * and gives the cover a 16:9 box. It then either turns the last card of a list longer than eight
 * into a "more" tile, or fills in title, cover and play icon by status. The live tag's text and
 * background follow the live status, and a tap hands the album and its position to the listener.
 */
package cn.lanvelio.doctor.business.study.course;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.ArrayList;

/**
 * Function: Adapter
 */
public class CourseAlbumAdapter extends GroupedRecyclerAdapter<Album> {
    /**
     * Screen width in pixels, read once in the constructor and reused for every card.
     */
    private int screenWidth;

    public CourseAlbumAdapter(Context context, ArrayList<Album> items, int layoutId, DisplayMetrics displayMetrics) {
        super(context, items, layoutId);
        this.screenWidth = displayMetrics.widthPixels;
    }


    @Override
    public void onBindItemViewHolder(CommentViewHolder helper, final int position) {
        final Album album = getItem(position);
        LinearLayout rootLayout = helper.findItemView(R.id.recommend_item_root);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Width is two fifths of the screen after five spaceX6 gaps, using integer math. For a
        // 1080 px screen and a 24 px gap, (1080 - 120) * 2 / 5 = 384 px, and the cover height
        // below becomes 384 * 9 / 16 = 216.
        layoutParams.width = (screenWidth - mContext
                .getResources().getDimensionPixelSize(R.dimen.spaceX6) * 5) * 2 / 5;
        float imageHeight = (layoutParams.width * 9) / 16f;
        helper.setHeightRatio(R.id.imageview_text_img, imageHeight);
        helper.setMaxHeightRatio(R.id.imageview_text_img, imageHeight);
        helper.setMaxWidth(R.id.imageview_text_img, layoutParams.width);
        //最后1项 查看更多
        if (items.size() > 8 && position == items.size() -1) {
            // Only when the list has more than eight items is the last position turned into the
            // more tile, skipping title, cover and status handling. Its image goes through
            // loadImageWithFlag with the stroked frame drawable rather than an album cover.
            helper.setVisibility(R.id.recommend_hint_more, View.VISIBLE);
            helper.loadImageWithFlag(R.id.imageview_text_img, "",
                    R.drawable.course_selector_corner_write_black_stroke, layoutParams.width,
                    Math.round(imageHeight), true);
        } else {
            if (album != null) {
                helper.setText(R.id.recommend_title, album.getTitle());
            }
            helper.setVisibility(R.id.recommend_hint_more, View.GONE);
            helper.loadImageResized(R.id.imageview_text_img, album.getCover(), layoutParams.width, Math.round(imageHeight),
                    R.drawable.video_cover, R.drawable.video_cover);
            // Status 1 shows the play icon; 0 and any other value hide it, and every status branch
            // hides the live tag.
            if (album.getStatus() == 0) {
                helper.setVisibility(R.id.live_tag, View.GONE);
                helper.setVisibility(R.id.item_play_icon, View.GONE);
            } else if (album.getStatus() == 1) {
                helper.setVisibility(R.id.item_play_icon, View.VISIBLE);
                helper.setVisibility(R.id.live_tag, View.GONE);
            } else {
                helper.setVisibility(R.id.item_play_icon, View.GONE);
                helper.setVisibility(R.id.live_tag, View.GONE);
            }
        }
        int liveStatus = album.getLiveStatus();
        // Live status values other than 0, 1 and 2 leave the tag's text and background as they
        // were on the recycled view.
        if (liveStatus == 0) {
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_will_start);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_will_start);
        } else if (liveStatus == 1) {
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_in_live_broadcast);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_underway);
        } else if (liveStatus == 2) {
            helper.setTextFromResource(R.id.live_tag, R.string.recommend_look_back);
            helper.setBackgroundResource(R.id.live_tag, R.drawable.shape_bg_recommend_recycler_two_look_back);
        }
        helper.setOnClickListener(R.id.recommend_item_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumClickListener != null) {
                    albumClickListener.onClick(v, album, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
    /**
     * Null until setOnAlbumClickListener is called; the click handler reads it at tap time, so
     * taps while it is null do nothing.
     */
    private OnAlbumClickListener albumClickListener;

    public void setOnAlbumClickListener(OnAlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    public interface OnAlbumClickListener {
        void onClick(View view, Album album, int position);
    }

}
