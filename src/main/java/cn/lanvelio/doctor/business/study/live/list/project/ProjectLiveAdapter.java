/*
 * Binds a project's lives to single-card rows with a cover and a title. Tapping a row passes the
 * row view's id and the bound entry to the adapter's item click listener.
 */
package cn.lanvelio.doctor.business.study.live.list.project;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.LiveListPage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ProjectLiveAdapter extends GroupedRecyclerAdapter<LiveListPage.LiveListItem> {

  public ProjectLiveAdapter(Context context, List<LiveListPage.LiveListItem> items) {
    super(context, items, R.layout.project_list_item_layout);
  }

  @Override
  public void onBindItemViewHolder(CommentViewHolder holder, int position) {
    final LiveListPage.LiveListItem item = getItem(position);

    RoundedImageView cover = holder.findItemView(R.id.cover);
    // The loading and error placeholders are the same 16:9 drawable.
    ImageUtils.displayWithPlaceholder(mContext, cover, item.cover, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);

    holder.setText(R.id.title, item.title);
    // The listener is re-created on every bind, so the captured item matches the current position
    // even when the holder is recycled.
    holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(v.getId(), item);
        }
      }
    });
  }
}
