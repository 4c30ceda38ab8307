/*
 * Shows a list of status labels as tags, the first in the main style and the rest in the sub
 * style; the same list backs both the base adapter and getItemView.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.ArrayList;

public class CaseStatusAdapter extends BaseListAdapter {

    private ArrayList<String> labels = new ArrayList<>();
    private Context context;

    public CaseStatusAdapter(Context context,ArrayList<String> label) {
        super(context, label);
        this.context = context;
        labels = label;
    }

    @Override
    public View getItemView(int position, View contentView, ViewGroup parentView) {
        ViewHolder holder = ViewHolder.get(mContext, contentView, parentView,R.layout.case_item_detail_status, position);
        // Both branches set the background because ViewHolder.get may hand back a reused view that
        // last showed another position.
        if (position == 0) {
            holder.setBackgroundRes(R.id.case_type,R.drawable.ctsc_status_corner_background_main);
        } else {
            holder.setBackgroundRes(R.id.case_type,R.drawable.ctsc_status_corner_background_sub);
        }
        holder.setText(R.id.case_type, labels.get(position));
        return holder.getConvertView();
    }
}
