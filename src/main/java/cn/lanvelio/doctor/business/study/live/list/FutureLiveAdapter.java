/*
 * Binds upcoming-live entries to single-card rows. Each row shows a cover image, a title and a
 * labelled start time, and hides its divider on the last row. Taps on the row go to the adapter's
 * item click listener with the tapped view's id and the entry.
 */
package cn.lanvelio.doctor.business.study.live.list;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.LiveHomeData;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FutureLiveAdapter extends GroupedRecyclerAdapter<LiveHomeData.FutureLiveItem> {

  public FutureLiveAdapter(Context context, List<LiveHomeData.FutureLiveItem> items) {
    super(context, items, R.layout.project_live_future_item_layout);
  }

  @Override
  public void onBindItemViewHolder(CommentViewHolder holder, int position) {
    final LiveHomeData.FutureLiveItem item = getItem(position);

    RoundedImageView cover = holder.findItemView(R.id.cover);
    // The loading and error placeholders are the same 16:9 drawable, so a slow image and a failed
    // image look the same.
    ImageUtils.displayWithPlaceholder(mContext, cover, item.cover, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);

    holder.setText(R.id.title, item.title);
    holder.setText(R.id.time, "时间：" + item.liveTime);
    // The position is compared against the full list size, so with three entries only position 2
    // loses its divider. Both branches set visibility because recycled holders keep the previous
    // row's state.
    if (position == items.size() - 1) {
      holder.setVisibility(R.id.line, View.GONE);
    } else {
      holder.setVisibility(R.id.line, View.VISIBLE);
    }

    holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(view.getId(), item);
        }
      }
    });
  }
}
