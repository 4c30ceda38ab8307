/*
 * Shows a list of coupons and keeps at most one usable coupon picked at a time. Each bind reads
 * one CouponInfo from the same list given to the superclass and sets price or live label, texts,
 * background, logo and check mark. Coupons with type 0 can be picked: a click updates the row's
 * isSelected/isUnChecked flags, clears the flags of the previously picked row and moves
 * selectedPosition. It then redraws every row. Coupons with any other type are drawn as unusable
 * and have their click listener removed.
 */
package cn.lanvelio.doctor.business.yigepay.coupon;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class CouponAdapter extends GroupedRecyclerAdapter<CouponInfo> {

    /**
     * Same list the superclass got, so get(position) here matches the rows it counts; the click
     * handler also reaches into it to clear the previously picked coupon.
     */
    private List<CouponInfo> items;
    /**
     * Index of the picked coupon in items, or -1 when none is picked.
     */
    private int selectedPosition = -1;
    private Context context;

    public CouponAdapter(Context context, List<CouponInfo> list,
                         int res) {
        super(context, list, res);
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final CouponInfo coupon = items.get(position);
        // Live-course coupons show the live label in place of a price; every other couponType
        // shows "绿豆 " plus the decrease value.
        if ("courseLive".equals(coupon.couponType)) {
            holder.setVisibility(R.id.tv_coupon_live,View.VISIBLE);
            holder.setVisibility(R.id.tv_coupon_price,View.GONE);
        }else {
            holder.setVisibility(R.id.tv_coupon_live,View.GONE);
            holder.setVisibility(R.id.tv_coupon_price,View.VISIBLE);
            holder.setText(R.id.tv_coupon_price, "绿豆 " + coupon.decrease);
        }
        holder.setText(R.id.tv_coupon_name, coupon.name);
        holder.setText(R.id.tv_coupon_describe, coupon.desc);

        // A non-empty description gets a translucent white backing; an empty one gets a
        // transparent backing, so a reused row does not keep the old colour.
        if (!StringUtils.isEmpty(coupon.desc)) {
            holder.setBackgroundColor(R.id.tv_coupon_describe, ContextCompat.getColor(context, R.color.transparent_ffffff_33));
        } else {
            holder.setBackgroundColor(R.id.tv_coupon_describe, ContextCompat.getColor(context, R.color.transparent));
        }

        // The type label and its divider show only when refGoods exists and its typeName is
        // non-empty; both are hidden together in every other case.
        if(coupon.refGoods != null){
            holder.setText(R.id.tv_coupon_type, coupon.refGoods.typeName);
            if (!StringUtils.isEmpty(coupon.refGoods.typeName)) {
                holder.setVisibility(R.id.tv_coupon_type, View.VISIBLE);
                holder.setVisibility(R.id.coupon_divider, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_coupon_type, View.GONE);
                holder.setVisibility(R.id.coupon_divider, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.tv_coupon_type, View.GONE);
            holder.setVisibility(R.id.coupon_divider, View.GONE);
        }

        // Validity line is the prefix string followed by stime, "-", etime; for stime "A" and
        // etime "B" the suffix is "A-B".
        holder.setText(R.id.tv_coupon_duration, StringUtils.getString(R.string.coupon_item_valid_time)
                + coupon.stime + "-" + coupon.etime);
        // Only type 0 coupons can be picked; everything in this branch applies to them alone.
        if (coupon.type == 0) {
            // A coupon marked unchecked is drawn dimmed only while some coupon is picked; once
            // nothing is picked (-1) it falls through to the normal, undimmed look.
            if ((coupon.isUnChecked && selectedPosition != -1)) {
                holder.setText(R.id.view_choiced, StringUtils.getString(R.string.common_hollow_circle));
                holder.setTextColor(R.id.view_choiced, ContextCompat.getColor(context, R.color.color_d6d6d6));
                holder.findItemView(R.id.tv_coupon_price).setSelected(false);
                holder.findItemView(R.id.tv_coupon_name).setSelected(false);
                holder.findItemView(R.id.tv_coupon_describe).setSelected(false);
                holder.findItemView(R.id.tv_coupon_duration).setSelected(false);
            } else {
                if (selectedPosition == position) {
                    holder.setText(R.id.view_choiced, StringUtils.getString(R.string.common_pop_left_icon));
                    holder.setTextColor(R.id.view_choiced, ContextCompat.getColor(context, R.color.color_88ae12));
                } else {
                    holder.setText(R.id.view_choiced, StringUtils.getString(R.string.common_hollow_circle));
                    holder.setTextColor(R.id.view_choiced, ContextCompat.getColor(context, R.color.color_d6d6d6));
                }
                holder.findItemView(R.id.tv_coupon_price).setSelected(true);
                holder.findItemView(R.id.tv_coupon_name).setSelected(true);
                holder.findItemView(R.id.tv_coupon_describe).setSelected(true);
                holder.findItemView(R.id.tv_coupon_duration).setSelected(true);
            }
            // Background follows refType; a refType other than these three leaves the background
            // as it was.
            if ("ref_all".equals(coupon.refType)) {  //通用
                holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_common);
            } else if ("ref_goods".equals(coupon.refType)) { //商品
                holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_goods);
            } else if ("ref_goodsType".equals(coupon.refType)) { //类别
                holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_category);
            }

            holder.loadImage(R.id.coupon_logo, coupon.logoUrl, R.drawable.yige_disabled, R.drawable.yige_disabled);
            // The listener is set on every bind, so it captures this bind's coupon and position;
            // the outer click listener is told before the selection flags change.
            holder.findItemView(R.id.layout_coupon_list_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CouponAdapter.this.onItemClickListener != null) {
                        CouponAdapter.this.onItemClickListener.onItemClick(R.id.layout_coupon_list_all, coupon);
                    }
                    // Clicking the picked row toggles it. With selectedPosition 2 and isSelected
                    // true, a click on row 2 sets isSelected false, isUnChecked true and
                    // selectedPosition -1.
                    if (selectedPosition == position) {
                        coupon.isSelected = !coupon.isSelected;
                        coupon.isUnChecked = !coupon.isUnChecked;
                        if (!coupon.isSelected) {
                            selectedPosition = -1;
                        } else {
                            selectedPosition = position;
                        }
                    } else {
                        // Picking a new row: with row 1 picked, a click on row 3 marks coupon 1
                        // unchecked and unselected, marks coupon 3 selected and sets
                        // selectedPosition to 3.
                        coupon.isSelected = true;
                        coupon.isUnChecked =false;
                        if (selectedPosition != -1) {
                            items.get(selectedPosition).isUnChecked = true;
                            items.get(selectedPosition).isSelected = false;
                        }
                        selectedPosition = position;
                    }
                    // Full redraw so both the old and the new row pick up their changed check
                    // marks.
                    notifyDataSetChanged();
                }
            });
        }else {
            // Unusable coupons get dimmed text, the unused background and no click handling.
            holder.findItemView(R.id.tv_coupon_price).setSelected(false);
            holder.findItemView(R.id.tv_coupon_name).setSelected(false);
            holder.findItemView(R.id.tv_coupon_describe).setSelected(false);
            holder.findItemView(R.id.tv_coupon_duration).setSelected(false);
            holder.findItemView(R.id.layout_coupon_list_all).setOnClickListener(null);
            holder.setBackgroundResource(R.id.layout_coupon_list, R.drawable.coupon_no_used);
            holder.loadImage(R.id.coupon_logo, coupon.logoUrl, R.drawable.yige_disabled, R.drawable.yige_disabled);
        }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the index only; it does not change any coupon's isSelected/isUnChecked flags and does
     * not redraw, so the caller must refresh the list to show it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
