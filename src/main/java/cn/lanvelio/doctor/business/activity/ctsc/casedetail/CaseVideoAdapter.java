/*
 * Binds video cards in a grouped RecyclerView, sizing each card from the screen width given at
 * construction and forwarding card clicks to an optional OnVideoClickListener. Each bind also
 * hides the more hint and shows the play icon.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.ctsc.CtscVideoInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.ArrayList;

public class CaseVideoAdapter extends GroupedRecyclerAdapter<CtscVideoInfo> {

    private int itemWidth;

    private OnVideoClickListener listener;

    public interface OnVideoClickListener {
        void onClick(View view, CtscVideoInfo videoInfo, int position);
    }
    public CaseVideoAdapter(Context context, ArrayList<CtscVideoInfo> list, int resId, DisplayMetrics displayMetrics) {
        super(context, list, resId);
        this.itemWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final CtscVideoInfo item = getItem(position);
        LinearLayout destImageLayout = holder.findItemView(R.id.recommend_item_root);
        ViewGroup.LayoutParams params = destImageLayout.getLayoutParams();
        // Integer maths, multiplying before dividing: five spaceX6 gaps are taken off the screen
        // width and two fifths of the rest becomes the card width. With a 1080 px screen and 12 px
        // gaps, (1080 - 60) * 2 / 5 = 408.
        params.width = (itemWidth - mContext.getResources().getDimensionPixelSize(R.dimen.spaceX6) * 5) * 2 / 5;
        // The cover height is 16:9 of the card width: 408 px wide gives 229.5, rounded to 230 for
        // the image load.
        final float height = (float) params.width * 9f / 16f;
        holder.setHeightRatio(R.id.imageview_text_img, height);
        holder.setMaxHeightRatio(R.id.imageview_text_img, height);
        holder.setMaxWidth(R.id.imageview_text_img, params.width);
        // A null item keeps the size settings but skips the title and cover.
        if (item != null) {
            holder.setText(R.id.recommend_title, item.getTitle());
            holder.loadImage(R.id.imageview_text_img, item.getCoverImg(), R.drawable.ctsc_video_cover, params.width, Math.round(height));
        }
        holder.setVisibility(R.id.recommend_hint_more, View.GONE);
        holder.setVisibility(R.id.item_play_icon, View.VISIBLE);

        holder.setOnClickListener(R.id.recommend_item_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until setOnVideoClickListener has been called; the item
                // passed on is the one captured at bind time.
                if(listener != null){
                    listener.onClick(v,item,position);
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }
}
