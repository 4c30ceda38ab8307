/*
 * Lays out past lives two per row. Each adapter item is a list of entries; the first is drawn in
 * the left slot, and the second appears in the right slot only when the list holds exactly two.
 * Taps on either slot reach the adapter's item click listener with that slot's view id and entry.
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

public class LivedLiveAdapter extends GroupedRecyclerAdapter<List<LiveHomeData.LivedPage.LivedItem>> {

  public LivedLiveAdapter(Context context, List<List<LiveHomeData.LivedPage.LivedItem>> list) {
    super(context, list, R.layout.project_live_lived_item_layout);
  }

  @Override
  public void onBindItemViewHolder(CommentViewHolder holder, int position) {
    List<LiveHomeData.LivedPage.LivedItem> list = (List<LiveHomeData.LivedPage.LivedItem>) getItem(position);

    // Every row list must hold at least one element, since get(0) throws on an empty list. A null
    // first entry skips drawing the left slot.
    final LiveHomeData.LivedPage.LivedItem item1 = list.get(0);
    if (item1 != null) {
      RoundedImageView cover = holder.findItemView(R.id.cover1);
      ImageUtils.displayWithPlaceholder(mContext,cover, item1.cover, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
      holder.setText(R.id.title1, item1.title);
    }

    holder.setOnClickListener(R.id.layout1, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(view.getId(), item1);
        }
      }
    });

    View layout2 = holder.findItemView(R.id.layout2);
    // A list of three or more entries also falls to the else branch, so only exact pairs show the
    // right slot.
    if (list.size() == 2) {
      layout2.setVisibility(View.VISIBLE);
      final LiveHomeData.LivedPage.LivedItem item2 = list.get(1);
      if (item2 != null) {
        RoundedImageView cover = holder.findItemView(R.id.cover2);
        ImageUtils.displayWithPlaceholder(mContext,cover, item2.cover, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
        holder.setText(R.id.title2, item2.title);
      }

      holder.setOnClickListener(R.id.layout2, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view.getId(), item2);
          }
        }
      });
    } else {
      // INVISIBLE rather than GONE keeps the right slot's space, so a lone left card keeps the
      // width it has in full rows. Visibility is set on every bind because holders are recycled.
      layout2.setVisibility(View.INVISIBLE);
    }

  }
}
