/*
 * Binds one case's submission records into rows that show the created time and a colored review
 * status. Taps on the row layout forward the record to the adapter's item click listener.
 * PatientDetailActivity builds one of these for each case's nested list.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.CaseDiagnosis;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class CaseItemAdapter extends GroupedRecyclerAdapter<CaseDiagnosis.CaseRecord.CaseItemRecord> {
    public CaseItemAdapter(Context context, List items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final CaseDiagnosis.CaseRecord.CaseItemRecord item = items.get(position);

        // The created time is shown exactly as received, with no formatting.
        holder.setText(R.id.case_created, item.created);

        // Status -1 shows a not-passed label, 0 shows pending review and 1 shows passed, each with
        // its own color. Any other value sets nothing, so the status view keeps its current text
        // and color.
        switch (item.status) {
            case -1:
                holder.setText(R.id.case_status, "审核不通过");
                holder.setTextColor(R.id.case_status, ContextCompat.getColor(mContext, R
                        .color.color_576781));
                break;
            case 0:
                holder.setText(R.id.case_status, "待审核");
                holder.setTextColor(R.id.case_status, ContextCompat.getColor(mContext, R
                        .color.color_d55b6d));
                break;
            case 1:
                holder.setText(R.id.case_status, "审核通过");
                holder.setTextColor(R.id.case_status, ContextCompat.getColor(mContext, R
                        .color.color_999999));
                break;
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps on a record are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });
    }

}
