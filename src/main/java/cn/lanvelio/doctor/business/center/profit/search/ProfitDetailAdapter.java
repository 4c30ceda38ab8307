/*
 * Binds earnings records into list rows grouped by month. Each bind computes a month label from
 * the record's time against referenceTime and stores it on the item as sectionTime. The header is
 * shown only when that label differs from the previous item's label, and the first row always
 * shows it. The SectionIndexer methods return fixed values.
 */
package cn.lanvelio.doctor.business.center.profit.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.profit.ProfitDetailItem;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class ProfitDetailAdapter extends GroupedRecyclerAdapter<ProfitDetailItem> implements SectionIndexer {

    /**
     * This is the time the month labels are relative to, set through setReferenceTime from the
     * response's sysTime.
     */
    private long referenceTime;

    public ProfitDetailAdapter(Context mContext, List<ProfitDetailItem> items, int layoutResId) {
        super(mContext, items, layoutResId);
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        ProfitDetailItem item = items.get(position);

        String sectionTime = "";
        if(!StringUtils.isEmpty(item.getTime())) {
            sectionTime = DateUtils.formatMonthDisplay(referenceTime, item.getTime());
        }
        // The label is saved on the item because the next position compares its own label with
        // this one.
        item.sectionTime = sectionTime;
        holder.setText(R.id.catalog, sectionTime);

        if (position == 0) {
            //第一条的时候特殊处理
            if(!StringUtils.isEmpty(item.getTime()) && DateUtils.isSameMonth(referenceTime, item.getTime())) {
                // On the first row, a record in the same month as referenceTime gets the
                // this-month string instead of the formatted month.
                holder.setText(R.id.catalog, mContext.getString(R.string.profit_this_month));
            }
            holder.setVisibility(R.id.catalog, View.VISIBLE);
        } else {
            // Equal labels mean the same month group, so the header is hidden. For example, three
            // records in one month show a single header on the first.
            if (items.get(position - 1).sectionTime.equals(sectionTime)) {
                holder.setVisibility(R.id.catalog, View.GONE);
            } else {
                holder.setVisibility(R.id.catalog, View.VISIBLE);
            }
        }

        holder.setText(R.id.profit_detail_text, item.title);
        holder.setText(R.id.profit_detail_date, item.getConvertTime());

        // Positive amounts get a plus sign and one colour. Zero and negative amounts show the
        // converted text as is, in the other colour.
        if (item.amount > 0) {
            holder.setText(R.id.money, "+" + item.getConvertAmount());
            holder.setTextColor(R.id.money, ContextCompat.getColor(mContext, R.color.color_52504f));
        } else {
            holder.setText(R.id.money, item.getConvertAmount());
            holder.setTextColor(R.id.money, ContextCompat.getColor(mContext, R.color.color_adb9ca));
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 35;
    }
}
