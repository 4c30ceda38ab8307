/*
 * Binds coupon rows for a grouped recycler list backed by a list the caller owns and mutates. Each
 * row's look is chosen first by coupon type, then by history type and reference type. Taps and
 * long presses report only unused coupons (history type 0) to listeners set on the base adapter.
 */
package cn.lanvelio.doctor.business.center.coupon;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class CouponListAdapter extends GroupedRecyclerAdapter<CouponInfo> {

    /**
     * Same list object passed to the superclass; the caller edits it in place and then calls
     * notifyDataSetChanged, so it must not be replaced.
     */
    private List<CouponInfo> items;
    private Context context;

    public CouponListAdapter(Context context, List<CouponInfo> items) {
        super(context, items, R.layout.item_coupon_list);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // Position indexes this list directly, so it must stay in step with the superclass's item
        // count.
        final CouponInfo coupon = this.items.get(position);

        // Both branches set both views, because a recycled holder keeps whatever visibility its
        // previous coupon left.
        if("courseLive".equals(coupon.type)) {
            holder.setVisibility(R.id.tv_coupon_live, View.VISIBLE);
            holder.setVisibility(R.id.tv_coupon_price, View.GONE);
        }else {
            holder.setVisibility(R.id.tv_coupon_live, View.GONE);
            holder.setVisibility(R.id.tv_coupon_price, View.VISIBLE);
            holder.setText(R.id.tv_coupon_price, "绿豆 " + coupon.decrease);
        }
        holder.setText(R.id.tv_coupon_name, coupon.name);
        holder.setText(R.id.tv_coupon_describe, coupon.desc);
        // The translucent background appears only behind a non-empty description; an empty one
        // gets transparent so no empty block shows.
        if(!StringUtils.isEmpty(coupon.desc)){
            holder.setBackgroundColor(R.id.tv_coupon_describe, ContextCompat.getColor(context, R.color.transparent_ffffff_33));
        }else{
            holder.setBackgroundColor(R.id.tv_coupon_describe, ContextCompat.getColor(context, R.color.transparent));
        }

        // The type label and its divider appear only when refGoods exists and its typeName is
        // non-empty; a null refGoods hides both.
        if(coupon.refGoods != null) {
            holder.setText(R.id.tv_coupon_type, coupon.refGoods.typeName);
            if(!StringUtils.isEmpty(coupon.refGoods.typeName)){
                holder.setVisibility(R.id.tv_coupon_type, View.VISIBLE);
                holder.setVisibility(R.id.coupon_divider, View.VISIBLE);
            }else{
                holder.setVisibility(R.id.tv_coupon_type, View.GONE);
                holder.setVisibility(R.id.coupon_divider, View.GONE);
            }
        } else{
            holder.setVisibility(R.id.tv_coupon_type, View.GONE);
            holder.setVisibility(R.id.coupon_divider, View.GONE);
        }
        // Validity text is the prefix string, then stime, a hyphen and etime, with no formatting
        // of the values.
        holder.setText(R.id.tv_coupon_duration, StringUtils.getString(R.string.coupon_item_valid_time) + coupon.stime + "-" + coupon.etime);

        // Any hisType other than 0, 1 or 2 leaves the status text, colour, background and logo
        // from the holder's previous binding.
        switch (coupon.hisType) {
            // 未使用
            case 0:
                // 通用券
                if ("ref_all".equals(coupon.refType)) {
                    holder.setText(R.id.tv_coupon_use_now, "");
                    holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_common);
                    holder.setTextColor(R.id.tv_coupon_use_now, ContextCompat.getColor(context, R.color.color_e48930));
                } else if ("ref_goods".equals(coupon.refType)) {// 专属券
                    holder.setText(R.id.tv_coupon_use_now, StringUtils.getString(R.string.coupon_item_not_used));
                    holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_goods);
                    holder.setTextColor(R.id.tv_coupon_use_now, ContextCompat.getColor(context, R.color.color_88ae12));
                } else if ("ref_goodsType".equals(coupon.refType)) {// 专科类型券
                    holder.setText(R.id.tv_coupon_use_now, StringUtils.getString(R.string.coupon_item_not_used));
                    holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_category);
                    holder.setTextColor(R.id.tv_coupon_use_now, ContextCompat.getColor(context, R.color.color_d7575a));
                }
                // The same drawable serves as placeholder and as error image.
                holder.loadImage(R.id.coupon_logo,coupon.logoUrl, R.drawable.yige_disabled, R.drawable.yige_disabled);
                break;
            // 已经使用
            case 1:
                holder.setText(R.id.tv_coupon_use_now, StringUtils.getString(R.string.coupon_item_used));
                holder.setTextColor(R.id.tv_coupon_use_now, ContextCompat.getColor(context, R.color.color_999999));
                holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_no_used);
                holder.loadImage(R.id.coupon_logo,coupon.logoUrl, R.drawable.yige_disabled, R.drawable.yige_disabled);
                break;
            // 已经过期
            case 2:
                holder.setText(R.id.tv_coupon_use_now, StringUtils.getString(R.string.coupon_item_overdue));
                holder.setTextColor(R.id.tv_coupon_use_now, ContextCompat.getColor(context, R.color.color_999999));
                holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_no_used);
                holder.loadImage(R.id.coupon_logo,coupon.logoUrl, R.drawable.yige_disabled, R.drawable.yige_disabled);
                break;
        }


        holder.setOnClickListener(R.id.layout_coupon_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used or expired coupons ignore taps; the event passes a fixed view id plus the
                // coupon.
                if(coupon.hisType == 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.column_item_layout_for_common_user, coupon);
                }
            }
        });
        // A long press deletes an unused coupon, the way a click uses it.
        holder.setOnLongClickListener(R.id.layout_coupon_list, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (coupon.hisType == 0 && onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(coupon);
                }
                // Returns true in every case, so the long press is consumed even for coupons that
                // are not reported.
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
