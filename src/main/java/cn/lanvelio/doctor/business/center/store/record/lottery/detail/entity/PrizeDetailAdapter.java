/*
 * Binds each logistics entry as a timeline row showing its message and time. The first row is
 * drawn as the highlighted step, and every later row is drawn as an earlier step.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

/**
 * 物流信息列表适配器
 */
class PrizeDetailAdapter extends GroupedRecyclerAdapter<OrderDetailBean.ExpressInfo> {


    /**
     * Every row uses the item_entity_prize_detail layout.
     */
    PrizeDetailAdapter(Context context, List<OrderDetailBean.ExpressInfo> datas) {
        super(context, datas, R.layout.item_entity_prize_detail);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder helper, int position) {
        OrderDetailBean.ExpressInfo logisticsDetail = getItem(position);
        helper.setText(R.id.address, logisticsDetail.msg);
        helper.setText(R.id.time, logisticsDetail.time);

        // Position 0 gets the big dot, color_7db001 text and a hidden top divider. Every other row
        // gets the small dot, color_999999 text and a visible top divider.
        if (position == 0) {
            helper.setVisibility(R.id.divider_1, View.INVISIBLE);
            helper.setVisibility(R.id.dot_small, View.GONE);
            helper.setVisibility(R.id.dot_big, View.VISIBLE);


            helper.setTextColor(R.id.address, ContextCompat.getColor(mContext, R.color.color_7db001));
            helper.setTextColor(R.id.time, ContextCompat.getColor(mContext, R.color.color_7db001));
        } else {
            helper.setVisibility(R.id.divider_1, View.VISIBLE);
            helper.setVisibility(R.id.dot_small, View.VISIBLE);
            helper.setVisibility(R.id.dot_big, View.GONE);

            helper.setTextColor(R.id.address, ContextCompat.getColor(mContext, R.color.color_999999));
            helper.setTextColor(R.id.time, ContextCompat.getColor(mContext, R.color.color_999999));
        }

        // The position is compared with getItemCount() minus two. For example, with a count of 5
        // only position 3 hides divider_2, and all other rows show it.
        if(position == getItemCount() - 2){
            helper.setVisibility(R.id.divider_2, View.INVISIBLE);
        }else{
            helper.setVisibility(R.id.divider_2, View.VISIBLE);
        }

    }

}
