/*
 * Binds each goods item into a card from the item_lvdou_commodity layout, showing a 4:3 picture,
 * the name, the displayed amount and an optional "new" badge. When a row is tapped, the tapped
 * item is passed to the adapter's item click listener, if one is set.
 */
package cn.lanvelio.doctor.business.center.store.commodity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.GoodsPageBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

class CommodityAdapter extends GroupedRecyclerAdapter<GoodsPageBean.GoodsItem> {

    CommodityAdapter(Context context, List<GoodsPageBean.GoodsItem> list) {
        super(context, list, R.layout.item_lvdou_commodity);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder vh, int groupPosition) {
        super.onBindItemViewHolder(vh, groupPosition);
        final GoodsPageBean.GoodsItem item = getItem(groupPosition);

        // The picture height is derived from its layout width so it keeps a 4:3 ratio; for a width
        // of 400 px, 400*3/4 gives 300 px, and integer division drops any remainder.
        ViewGroup.LayoutParams layoutParams = vh.findItemView(R.id.img).getLayoutParams();
        layoutParams.height = layoutParams.width *3/4;
        vh.loadImageResized(R.id.img, item.goodsPic,layoutParams.width, layoutParams.height, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        vh.setText(R.id.name, item.name);
        vh.setText(R.id.lvdou_quantity, item.showAmount);
        // Both branches are needed because row views are recycled; without the GONE branch, a
        // badge set for an earlier new item would stay visible on a row now showing an old one.
        if (item.newFlag) {
            vh.setVisibility(R.id.new_goods_flag, View.VISIBLE);
        } else {
            vh.setVisibility(R.id.new_goods_flag, View.GONE);
        }

        // The item is captured at bind time, so a click reports the goods most recently bound to
        // that row.
        vh.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.item, item);
                }
            }
        });
    }
}
