/*
 * Binds saved search keywords to rows and reports clicks through the shared OnItemClickListener.
 * The clicked view's id tells the two actions apart: the record text sends the keyword string, and
 * the close icon sends the row position as an Integer.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class SearchHistoryAdapter extends GroupedRecyclerAdapter<String> {

    public SearchHistoryAdapter(Context mContext, List<String> items, int rowItemViewLayout) {
        super(mContext, items, rowItemViewLayout);
    }

    /**
     * Swaps in the given list as the data and redraws every row. Callers pass a fresh history
     * snapshot after each change.
     */
    public void updateItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        holder.setText(R.id.tv_record, items.get(position));
        holder.setOnClickListener(R.id.tv_record, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view.getId(), items.get(position));
                }
            }
        });

        holder.setOnClickListener(R.id.itv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    // The position arrives boxed as an Integer, so the receiver must cast it back
                    // and look the keyword up in a history list ordered the same way as this one.
                    onItemClickListener.onItemClick(view.getId(), position);
                }
            }
        });
    }
}
