/*
 * Binds course catalog entries into fixed-width title buttons in a grouped RecyclerView list and
 * tracks which entry is highlighted. The width comes from screen metrics captured in the
 * constructor. The highlight is picked either by the select-mode flag or by selectedPosition. A
 * tap on a button records its position, passes the entry to the optional OnItemClickListener, then
 * rebinds every row so the highlight moves.
 */
package cn.lanvelio.doctor.business.study.course;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.ArrayList;

public class CourseCatalogAdapter extends GroupedRecyclerAdapter<CourseCatelog> {
    /**
     * Optional; taps still move the highlight when it is null.
     */
    private OnItemClickListener listener;
    /**
     * Highlighted index outside select mode; it starts at the first item and changes through
     * setSelectedPosition or a tap.
     */
    private int selectedPosition = 0;

    /**
     * Density truncated to an int, e.g. 2.75 becomes 2; it is subtracted as a gap when two items
     * share the screen width.
     */
    private int screenDensity;
    private int screenWidth;
    private boolean selectMode;

    public CourseCatalogAdapter(Context context, ArrayList<CourseCatelog> courseCatelogOnList, int resourceId, DisplayMetrics displayMetrics) {
        super(context, courseCatelogOnList, resourceId);
        screenDensity = (int) displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Only stores the index; the adapter must be refreshed for the new highlight to show.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        RelativeLayout rl_root = holder.findItemView(R.id.ll_root);
        ViewGroup.LayoutParams params = rl_root.getLayoutParams();
        // With exactly two items each gets half the width minus the gap, e.g. 1080 px at density 3
        // gives 537 px; any other count gives two fifths of the width, e.g. 432 px.
        if (getItemCount() == 2) {
            params.width = screenWidth / 2 - screenDensity;
        } else {
            params.width = screenWidth * 2 / 5;
        }

        final CourseCatelog courseCatelog = getItem(position);
        holder.setText(R.id.btn_video_msg, courseCatelog.getTitle());
        if (selectMode) {
            // In select mode only the first item is highlighted
            if (position == 0) {
                holder.setTextColor(R.id.btn_video_msg, ContextCompat.getColor(mContext, R.color.white));
                holder.setBackgroundResource(R.id.btn_video_msg, R.drawable.course_selector_corner_green_gray);
            } else {
                holder.setTextColor(R.id.btn_video_msg, ContextCompat.getColor(mContext, R.color.color_52504f));
                holder.setBackgroundResource(R.id.btn_video_msg, R.drawable.course_selector_corner_gray_dark);
            }
        } else {
            // Outside select mode the item at selectedPosition gets the white-on-green style and
            // every other item the black-on-gray one.
            if (position != selectedPosition) {
                holder.setTextColor(R.id.btn_video_msg, ContextCompat.getColor(mContext, R.color.black));
                holder.setBackgroundResource(R.id.btn_video_msg, R.drawable.course_selector_corner_gray_dark);
            } else {
                holder.setTextColor(R.id.btn_video_msg, ContextCompat.getColor(mContext, R.color.white));
                holder.setBackgroundResource(R.id.btn_video_msg, R.drawable.course_selector_corner_green_gray);
            }
        }

        // selectedPosition is set before the listener runs, and notifyDataSetChanged afterwards
        // rebinds every row so the previous highlight is cleared.
        holder.setOnClickListener(R.id.btn_video_msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onClick(v, courseCatelog, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Only stores the flag; rows keep their style until they are rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped view, its catalog entry and its adapter position.
     */
    public interface OnItemClickListener {
        void onClick(View v, CourseCatelog courseCatelog, int position);
    }

}
