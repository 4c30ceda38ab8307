/*
 * Fills the treatment-history list in the case header. Each row shows a VisitRecord's name and,
 * for the first four rows, a fixed step icon. Tapping a row opens WebActivity with that record's
 * URL. The same list object is also passed to the base adapter, and rows read it directly by
 * position.
 */
package cn.lanvelio.doctor.business.activity.tsp.casedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.model.activity.tsp.VisitRecord;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.ArrayList;

public class VisitRecordAdapter extends BaseListAdapter {
    private ArrayList<VisitRecord> visitRecords;
    private Context context;
    private Activity activity;

    public VisitRecordAdapter(Activity activity, Context context, ArrayList<VisitRecord> visitRecords) {
        super(activity,visitRecords);
        this.context = context;
        this.activity =activity;
        this.visitRecords = visitRecords;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // The row view comes from ViewHolder.get, which receives convertView and this position for
        // the visit-item layout.
        final ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.tsp_case_detail_visit_item, position);
        holder.setText(R.id.text1, visitRecords.get(position).getName());
        // Positions 0 to 3 each get their own icon; rows at index 4 or above get no
        // setImageResource call here.
        switch (position) {
            case 0:
                holder.setImageResource(R.id.image, R.drawable.tsp_visit_0);
                break;
            case 1:
                holder.setImageResource(R.id.image, R.drawable.tsp_visit_1);
                break;
            case 2:
                holder.setImageResource(R.id.image, R.drawable.tsp_visit_2);
                break;
            case 3:
                holder.setImageResource(R.id.image, R.drawable.tsp_visit_3);
                break;
        }
        // The click reads the position from the holder when tapped, not the position parameter
        // captured at bind time.
        holder.setOnClickListener(R.id.tsp_case_detail_visit_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,WebActivity.class);
                // The record's URL is passed to WebActivity under the extra h5_url.
                intent.putExtra("h5_url", visitRecords.get(holder.getPosition()).getUrl());
                activity.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
}
