/*
 * Renders each department choice as a list row, with the top divider hidden on the first row and a
 * check mark that mirrors the choice's selected flag. Tapping a row toggles both the flag and the
 * check mark in place, so the selection lives in the DepartmentChoice objects themselves rather
 * than in the adapter.
 */
package cn.lanvelio.doctor.business.question.publish.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.DepartmentChoice;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.ArrayList;

/**
 * 一级提问页面分类适配器
 */
public class DepartmentChoiceAdapter extends BaseListAdapter {

    /**
     * Holds the list instance passed to the constructor, so items the owner clears from or adds to
     * that list appear here after notifyDataSetChanged.
     */
    private ArrayList<DepartmentChoice> choices = new ArrayList<>();
    public long itemId = 0;

    public DepartmentChoiceAdapter(Context context, ArrayList<DepartmentChoice> list) {
        super(context, list);
        choices = list;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, view, parent, R.layout.question_fragment_department_item, position);
        final DepartmentChoice choice = choices.get(position);
        if(position == 0) {
            holder.setVisibility(R.id.divider_top, View.GONE);
        }else {
            holder.setVisibility(R.id.divider_top, View.VISIBLE);
        }
        holder.setText(R.id.text_category, choice.getName());
        if (choice.isSelected()) {
            holder.setVisibility(R.id.is_checked, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.is_checked, View.GONE);
        }
        holder.setOnClickListener(R.id.question_category_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the check mark flip together without notifying the adapter, so the
                // row stays correct until it is next rebound from the flag.
                if (choice.isSelected()) {
                    holder.setVisibility(R.id.is_checked, View.GONE);
                    choice.setSelected(false);
                } else {
                    holder.setVisibility(R.id.is_checked, View.VISIBLE);
                    choice.setSelected(true);
                }
            }
        });

        return holder.getConvertView();
    }
}
