/*
 * Binds coupon score-history rows from the adapter's items list, toggling each row's catalog
 * header through the SectionIndexer methods and passing row clicks to the shared item listener.
 * The section methods return fixed values, so the header check decides the same way for every row.
 */
package cn.lanvelio.doctor.business.center.coupon.main;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class CouponListAdapter extends GroupedRecyclerAdapter<LvDouBean.ScoreHistoryItem> implements SectionIndexer {
    public CouponListAdapter(Context context, List<LvDouBean.ScoreHistoryItem> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final LvDouBean.ScoreHistoryItem item = items.get(position);
        // getSectionForPosition returns '#' for any position and getPositionForSection returns -1,
        // so no position matches and the catalog view is set GONE on every row.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }

        // The listener's first argument is the clicked view's id, not the adapter position; the
        // final item makes the click report the bean bound here.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });

    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return '#';
    }
}
