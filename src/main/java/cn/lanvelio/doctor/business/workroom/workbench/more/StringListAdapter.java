/*
 * ArrayAdapter of strings for the filter spinners; it inflates the given layout for the closed
 * spinner view and writes the item into its text1 TextView.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StringListAdapter extends ArrayAdapter<String> {
    private int layoutResId;
    private List<String> items;

    public StringListAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.layoutResId = resource;
        this.items = items;
    }

    /**
     * Changes only the list getView reads; ArrayAdapter's count and drop-down rows still use the
     * constructor's list.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        String item = items.get(position);
        // A new view is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(item);
        return convertView;
    }
}
