/*
 * Shows profit type names in a spinner by inflating each closed-spinner view from the given layout
 * and colouring its text1 view. setItems only swaps the list that getView reads. The ArrayAdapter
 * base keeps the constructor's list, which getCount and the drop-down views use, so both lists
 * must hold the same entries.
 */
package cn.lanvelio.doctor.business.center.profit.query;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

import java.util.List;

public class ProfitTypeSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutId;
    private List<String> items;

    public ProfitTypeSpinnerAdapter(Context context, int resource, List<String> items) {
        super(context, resource,items);
        this.context = context;
        this.layoutId = resource;
        this.items = items;
    }

    public void setItems(List<String> items){
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads from the local items field, not the base adapter's list, so the position must be
        // valid for both.
        String item = items.get(position);

        // The layout must contain a TextView with id android.R.id.text1, otherwise textView is
        // null.
        View v = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        TextView textView = v.findViewById(android.R.id.text1);
        textView.setTextColor(ContextCompat.getColor(context,R.color.color_52504f));
        textView.setText(item);
        return v;
    }
}
