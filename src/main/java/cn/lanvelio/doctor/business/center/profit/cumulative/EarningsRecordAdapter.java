/*
 * Binds earnings records into a grouped list and shows a month heading only on the first row of
 * each month. The heading label is computed with DateUtils from the record's time relative to
 * sysTime, which the fragment sets. Each row's label is cached on its item during binding, and the
 * next row compares its own label with that cached value to decide whether to hide its heading.
 * The SectionIndexer methods return fixed values and do not consult the rows.
 */
package cn.lanvelio.doctor.business.center.profit.cumulative;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.profit.ProfitSection;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class EarningsRecordAdapter extends GroupedRecyclerAdapter<ProfitSection> implements SectionIndexer {

    /**
     * Reference time for month labels. It stays 0 until setSysTime is called.
     */
    private long sysTime;

    public EarningsRecordAdapter(Context context, List<ProfitSection> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        ProfitSection profitSection = items.get(position);

        // Rows with an empty time get an empty label, so consecutive rows with no time share one
        // heading.
        String sectionDesc = "";
        if (!StringUtils.isEmpty(profitSection.getTime())) {
            sectionDesc = DateUtils.formatMonthDisplay(sysTime, profitSection.getTime());
        }

        // Caches the label on the item so that the row after it can compare against it. That
        // comparison depends on the previous item having been bound first.
        profitSection.sectionTime = sectionDesc;

        holder.setText(R.id.catalog, sectionDesc);
        // The first row always shows its heading. Its text is replaced by the "this month" string
        // when the record falls in the same month as sysTime.
        if(position == 0) {
            if (!StringUtils.isEmpty(profitSection.getTime()) && DateUtils.isSameMonth(sysTime, profitSection.getTime())) {
                holder.setText(R.id.catalog, mContext.getString(R.string.profit_this_month));
            }
            holder.setVisibility(R.id.catalog, View.VISIBLE);
        }else{
            ProfitSection preItem = items.get(position - 1);
            // If the previous row has the same label, for example both rows in one month, this row
            // hides its heading so the month appears once.
            if (preItem.sectionTime.equals(sectionDesc)) {
                holder.setVisibility(R.id.catalog, View.GONE);
            } else {
                holder.setVisibility(R.id.catalog, View.VISIBLE);
            }
        }

        holder.setText(R.id.date, profitSection.getConvertTime());
        // Only positive amounts get a "+" prefix and the first color. Zero and negative amounts
        // are shown as formatted, in the second color.
        if (profitSection.amount > 0) {
            holder.setText(R.id.money, "+" + profitSection.getConvertAmount());
            holder.setTextColor(R.id.money, ContextCompat.getColor(mContext, R.color.color_52504f));
        } else {
            holder.setText(R.id.money, profitSection.getConvertAmount());
            holder.setTextColor(R.id.money, ContextCompat.getColor(mContext, R.color.color_adb9ca));
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 35;
    }
}
