/*
 * Binds each prize record to a row showing its image, name, date and order number, plus a claim
 * button whose label and enabled state follow the fetched flag. The button and the whole row both
 * carry the record as tag and share the click listener passed in, so the owner handles every tap.
 */
package cn.lanvelio.doctor.business.center.store.award;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.PrizeRecordPageBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

/**
 * 我的礼品 列表的Adapter
 */
class PrizeAdapter extends GroupedRecyclerAdapter<PrizeRecordPageBean.PrizeRecordItem> {

    View.OnClickListener clickListener; //监听生产者

    PrizeAdapter(Context context, List<PrizeRecordPageBean.PrizeRecordItem> datas, int layoutResId, View.OnClickListener onClickListener) {
        super(context, datas, layoutResId);
        clickListener = onClickListener;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {

        PrizeRecordPageBean.PrizeRecordItem data = getItem(position);
        // 礼品图片
        ViewGroup.LayoutParams params = holder.findItemView(R.id.picture).getLayoutParams();
        // Image height is three quarters of the width, e.g. a width of 400 gives 300.
        params.height = params.width * 3 / 4;
        holder.loadImageResized(R.id.picture, data.prizeImg, params.width, params.height, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        // 标题
        holder.setText(R.id.name, data.prizeName);
        // 日期
        holder.setText(R.id.date, data.created);
        // 订单号
        holder.setText(R.id.order_number, mContext.getString(R.string.my_order_number_pre) + data.recordNo);
        // btn的状态
        Button button = holder.findItemView(R.id.button);
        button.setTag(data);
        button.setOnClickListener(clickListener);
        // Claimed records get a disabled button, so a tap on one reaches the listener only through
        // the row view.
        button.setEnabled(!data.fetched);
        button.setText(data.fetched?R.string.lvdou_already_get:R.string.lvdou_get);

        // The bold divider marks the first claimed row that directly follows an unclaimed one. For
        // fetched flags [no, no, yes, yes], only index 2 shows it, and row 0 never does.
        if (data.fetched // 已领取
           && position > 0
                && !((PrizeRecordPageBean.PrizeRecordItem) getItem(position - 1)).fetched) { // 前面一个是未领取的
            holder.setVisibility(R.id.divider_bold, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.divider_bold, View.GONE);
        }

        //所有的条目可点击
        View itemView = holder.findItemView(R.id.item);
        itemView.setTag(data);
        itemView.setOnClickListener(clickListener);
    }

}
