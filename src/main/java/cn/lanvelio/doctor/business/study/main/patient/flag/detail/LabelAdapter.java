/*
 * Binds each Labels item to a row that shows its name followed by its count in full-width
 * parentheses. A tap on the row layout is forwarded to the adapter's long-click listener, along
 * with the bound item.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

/**
 * 分组标签主界面 recycleView Adapter
 */
public class LabelAdapter extends HeaderFooterRecyclerAdapter<Labels> {

    public LabelAdapter(Context context, List<Labels> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void onBindItem(CommentViewHolder viewHolder, int position) {
        final Labels item = items.get(position);
        // For example, name "A" with num 3 renders as "A（3）".
        viewHolder.setText(R.id.label_title, item.name + "（" + item.num + "）");
        viewHolder.setOnClickListener(R.id.label_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is inherited and set by TeamFlagFragment. A plain click, not a long
                // press, fires onItemLongClick with the clicked view's id.
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v.getId(), item);
                }
            }
        });
    }
}
