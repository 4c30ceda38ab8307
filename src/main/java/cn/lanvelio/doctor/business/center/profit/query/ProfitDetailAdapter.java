/*
 * Binds profit detail rows into a grouped recycler list and shows a month header only on the first
 * row of each month. For each row it formats the item's time against sysTime into a month label
 * and stores it on the item as sectionTime. It then compares that label with the previous row's
 * stored label to decide whether the header is visible. The comparison relies on the previous row
 * having been bound already, since binding is what sets its sectionTime.
 */
package cn.lanvelio.doctor.business.center.profit.query;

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

/**
 * 查询明细界面的列表Adapter.
 */

public class ProfitDetailAdapter extends GroupedRecyclerAdapter<ProfitDetailItem> implements SectionIndexer {

    /**
     * 系统当前时间,用于判断显示分组的月份,是显示日期还是文字
     */
    private long sysTime;

    public ProfitDetailAdapter(Context context, List<ProfitDetailItem> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    /**
     * Must be set before rows are bound, because every month label is computed relative to this
     * time; refreshData sets it on each full reload.
     */
    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {

        //按月分组,将日期进行转换
        ProfitDetailItem item = items.get(position);
        // An empty time gives an empty label, so consecutive rows without a time share one blank
        // header.
        String catalog = StringUtils.isEmpty(item.getTime()) ? "" : DateUtils.formatMonthDisplay(sysTime, item.getTime());
        item.sectionTime = catalog;
        holder.setText(R.id.catalog,catalog);

        // The first row always shows its header. If its time is in the same month as sysTime, the
        // visible text becomes the "this month" string, but sectionTime keeps the formatted label.
        if (position == 0) {
            if(!StringUtils.isEmpty(item.getTime()) && DateUtils.isSameMonth(sysTime,item.getTime())){
                holder.setText(R.id.catalog,mContext.getString(R.string.profit_this_month));
            }
            holder.setVisibility(R.id.catalog,View.VISIBLE);
        } else {
            ProfitDetailItem lastItem = items.get(position - 1);
            // Compares the stored labels rather than the header text, so later rows of the current
            // month still hide their header even though row 0 shows replaced text.
            if(lastItem.sectionTime.equals(catalog)) { //与上一条同属一个分组时不显示分组标题
                holder.setVisibility(R.id.catalog,View.GONE);
            } else {
                holder.setVisibility(R.id.catalog,View.VISIBLE);
            }
        }
        holder.setText(R.id.profit_detail_text,item.title);
        holder.setText(R.id.profit_detail_date,item.getConvertTime());
        //区分正负收益,正收益量式较深,且有+号,负收益字体浅
        if(item.amount > 0){
            holder.setText(R.id.money,"+" + item.getConvertAmount());
            holder.setTextColor(R.id.money, ContextCompat.getColor(mContext, R.color.color_52504f));
        }else{
            holder.setText(R.id.money,item.getConvertAmount());
            holder.setTextColor(R.id.money,ContextCompat.getColor(mContext,R.color.color_adb9ca));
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
