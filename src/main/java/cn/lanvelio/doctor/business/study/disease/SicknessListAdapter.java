/*
 * Fills the department popup's grid with one cell per sickness, highlighting the cell whose name
 * equals the selected name. A tap reports the cell's position to the listener, and the caller
 * resolves that position against its own list. Text and colours are set on every bind because row
 * views are reused.
 */
package cn.lanvelio.doctor.business.study.disease;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.Sickness;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SicknessListAdapter extends BaseListAdapter {
    private List<Sickness> sicknesses = new ArrayList<>();
    /**
     * Must be set before the grid builds its views, because `getItemView` calls `equals` on it.
     */
    private String selectedName;
    private SicknessSelectListener listener;
    public interface SicknessSelectListener {
        void onSelect(int position);
    }
    public SicknessListAdapter(Context mContext, List<Sickness> data, SicknessSelectListener listener) {
        super(mContext, data);
        // Keeps the caller's list itself, so positions match the list the caller indexes in
        // `onSelect`.
        this.sicknesses = data;
        this.listener = listener;
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.study_item_disease_department, position);
        // Matching is by name, so a selected name that matches no sickness leaves every cell in
        // the normal style.
        if(selectedName.equals(sicknesses.get(position).getName())) {
            viewHolder.setBackgroundRes(R.id.disease_department_item, R.drawable.disease_item_corner_selected);
            viewHolder.setTextColor(R.id.disease_department_item, ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewHolder.setBackgroundRes(R.id.disease_department_item, R.drawable.disease_item_corner_normal);
            viewHolder.setTextColor(R.id.disease_department_item, ContextCompat.getColor(mContext, R.color.black));
        }
        viewHolder.setText(R.id.disease_department_item, sicknesses.get(position).getName());
        // The click listener is replaced on each bind so a reused view reports its current
        // position rather than an old one.
        viewHolder.setOnClickListener(R.id.disease_department_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelect(position);
                }
            }
        });
        return viewHolder.getConvertView();
    }
}
