/*
 * Binds each ColumnGoods entry to one tag cell labelled with the item's expire-day text. A
 * selected item is drawn in white on the selected background, and any other item in dark text on
 * the plain background.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.List;

public class ColumnExpireTagAdapter extends ViewHolderListAdapter<ColumnDetailsBean.ColumnGoods> {

    public ColumnExpireTagAdapter(Context context, List<ColumnDetailsBean.ColumnGoods> data,  int mLayoutRes) {
        super(context, data,  mLayoutRes);
    }


    @Override
    protected void bindItem(ViewHolder holder, ColumnDetailsBean.ColumnGoods item) {
        holder.setText(R.id.content, item.getExpireDayStr());
        // Both branches set the colour and the background together, so a reused cell never keeps
        // the look of the item it showed before.
        if (item.isSelected()) {
            holder.setTextColor(R.id.content, ContextCompat.getColor(context, R.color.white));
            holder.setBackground(R.id.content, ContextCompat.getDrawable(context, R.drawable.study_tag_bg_selected));
        } else {
            holder.setTextColor(R.id.content, ContextCompat.getColor(context, R.color.color_52504f));
            holder.setBackground(R.id.content, ContextCompat.getDrawable(context, R.drawable.study_tag_bg));
        }
    }
}
