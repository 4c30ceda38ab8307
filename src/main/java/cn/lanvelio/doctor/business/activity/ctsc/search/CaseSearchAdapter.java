/*
 * Extends the case list adapter so each row also shows its ranks: after the parent binding it
 * always shows the total rank, and it shows the group rank with its divider only when the area
 * rank is positive.
 */
package cn.lanvelio.doctor.business.activity.ctsc.search;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseListAdapter;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;

import java.util.List;

public class CaseSearchAdapter extends CaseListAdapter {

    public CaseSearchAdapter(Context context, List<CaseMainModel> items, int itemLayout) {
        super(context, items, itemLayout);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder helper, int position) {
        super.onBindItemViewHolder(helper, position);
        CaseMainModel model = items.get(position);
        helper.setVisibility(R.id.rank_layout, View.VISIBLE);
        helper.setVisibility(R.id.divider, View.VISIBLE);
        helper.setText(R.id.total_rank, mContext.getString(R.string.case_main_total_rank) + "" + model.getTop());
        // Both branches set visibility because rows are recycled, so a reused row would otherwise
        // keep the previous row's state; for example, areaTop 0 hides the group rank, while 3
        // shows the group rank text followed by 3.
        if (model.getAreaTop() <= 0) {
            helper.setVisibility(R.id.vertical_divider, View.GONE);
            helper.setVisibility(R.id.label_rank, View.GONE);
        } else {
            helper.setText(R.id.label_rank, mContext.getString(R.string.case_main_group_rank) + "" + model.getAreaTop());
            helper.setVisibility(R.id.vertical_divider, View.VISIBLE);
            helper.setVisibility(R.id.label_rank, View.VISIBLE);
        }

    }

}
