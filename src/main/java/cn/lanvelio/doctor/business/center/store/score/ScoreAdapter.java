/*
 * Binds each score history entry to a row showing its title, time and signed score; the row layout
 * is chosen by the caller.
 */
package cn.lanvelio.doctor.business.center.store.score;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

class ScoreAdapter extends GroupedRecyclerAdapter<LvDouBean.ScoreHistoryItem> {
    ScoreAdapter(Context context, List<LvDouBean.ScoreHistoryItem> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder vh, int position) {
        LvDouBean.ScoreHistoryItem item = getItem(position);
        // Entries whose opt is "0" show the score as stored; any other opt adds a leading "+", so
        // opt "1" with score 5 shows "+5".
        String optStr = item.opt.equals("0")?"":"+";
        vh.setText(R.id.title, item.title)
                .setText(R.id.time, item.time)
                .setText(R.id.count, optStr + item.score);
    }
}
