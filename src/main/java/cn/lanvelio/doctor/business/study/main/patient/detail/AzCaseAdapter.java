/*
 * Binds case-template rows for a grouped recycler list. Each row shows a numbered title built from
 * the model's project number and case name, and is greyed out when the model's hased flag is
 * non-zero. Taps on the row forward the bound model to the adapter's item click listener.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class AzCaseAdapter extends GroupedRecyclerAdapter<AzCaseModel> {
    public AzCaseAdapter(Context context, List<AzCaseModel> items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final AzCaseModel item = items.get(position);
        // Evaluation runs left to right, so position+1 is added as an int before the string is
        // built. Position 0 with projectNo P01 and caseName X yields 1.P01 | X.
        holder.setText(R.id.title, position+1 + "." + item.projectNo + " | " +
                item.caseName);
        // hased 0 gets dark title and arrow colors, and any other value greys both out.
        // PatientDetailActivity.showAzCaseList checks the same flag before it lets a template
        // start a new case.
        if (item.hased == 0) {
            holder.setTextColor(R.id.title, ContextCompat.getColor(mContext, R.color.color_52504f));
            holder.setTextColor(R.id.arrow_right, ContextCompat.getColor(mContext, R.color.black));
        } else {
            holder.setTextColor(R.id.title, ContextCompat.getColor(mContext, R.color.color_cccccc));
            holder.setTextColor(R.id.arrow_right, ContextCompat.getColor(mContext, R.color.color_cccccc));
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when none is set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });
    }
}
