/*
 * Binds a list of order items to RecyclerView rows and reports row clicks to a listener.
 * onCreateViewHolder inflates the row layout, and createViewHolder gives each new holder the
 * listener the adapter holds at that moment. onBindViewHolder casts the holder and fills in the
 * text, the picture and a status label and colour for the order at that position. Clicks on a
 * row's info or status area call the listener with the clicked view id, the position and the
 * order. setListener therefore has to run before holders are created.
 */
package cn.lanvelio.doctor.business.yigepay.order.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.order.OrderItem;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 简介：订单item显示适配器
 */
class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 数据列表
     */
    private List<OrderItem> orders;

    private Context context;

    /**
     * Each holder copies this when it is created, so setting a new listener later only reaches
     * holders created afterwards.
     */
    private OrderItemActionListener listener;

    /**
     * Stores the caller's list reference unchecked, so later changes to that list show after the
     * adapter is notified; a null list gives zero rows.
     */
    OrderListAdapter(Context context, List data) {
        this.orders = data;
        this.context = context;
    }

    public void setListener(OrderItemActionListener listener) {
        this.listener = listener;
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(
                R.layout.item_order_list, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createViewHolder.
        bindViewHolder((OrderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Because a null list reports zero items, bindViewHolder and the click handler are never
        // reached with a null list.
        return orders == null ? 0 : orders.size();
    }

    public OrderViewHolder createViewHolder(View realContentView, int viewType) {
        OrderViewHolder viewHolder = new OrderViewHolder(realContentView);
        viewHolder.listener = listener;
        return viewHolder;
    }

    public void bindViewHolder(OrderViewHolder holder, int position) {

        OrderItem order = orders.get(position);
        Logger.e("goodpic==" + order.goodsPic);
        holder.nameView.setText(order.goodsName);
        holder.specView.setText(order.goodsDesc);

        holder.priceView.setText(order.amountDesc);
        holder.dateView.setText(order.created);


        // With no picture URL the row shows the default image; otherwise the picture is loaded at
        // the spaceX68 by spaceX51 pixel size, with the same drawable used as placeholder and
        // error image.
        if (StringUtils.isEmpty(order.goodsPic))
            holder.iconView.setImageResource(R.drawable.global_default_image_1_1);
        else {

            int width = context.getResources().getDimensionPixelSize(R.dimen.spaceX68);
            int height = context.getResources().getDimensionPixelSize(R.dimen.spaceX51);
            ImageUtils.displayWithPlaceholder(context, holder.iconView, order.goodsPic, width, height,
                    R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        }

        // Status 1 shows to-pay, 2 and 3 both show underway, 5 shows pending, all in the dark
        // colour; 4 (expired) and 6 (completed) use the grey colour; any other value leaves the
        // status view unchanged.
        if (order.status == 1) {
            holder.statusView.setText(R.string.order_to_pay);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
        } else if (order.status == 2) {
            holder.statusView.setText(R.string.order_underway);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));

        } else if (order.status == 3) {
            holder.statusView.setText(R.string.order_underway);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
        } else if (order.status == 4) {
            holder.statusView.setText(R.string.order_expired);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else if (order.status == 5) {
            holder.statusView.setText(R.string.order_pending);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
        } else if (order.status == 6) {
            holder.statusView.setText(R.string.order_completed);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }

    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView specView;

        TextView priceView;

        TextView dateView;

        TextView statusView;

        ImageView iconView;

        RelativeLayout infoLayout;

        RelativeLayout statusLayout;



        OrderItemActionListener listener;

        OrderViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_product_name);
            specView = view.findViewById(R.id.tv_product_spec);
            priceView = view.findViewById(R.id.tv_product_price);
            dateView = view.findViewById(R.id.tv_order_date);
            statusView = view.findViewById(R.id.tv_order_status);
            iconView = view.findViewById(R.id.iv_icon);
            infoLayout = view.findViewById(R.id.order_onfo_layout);
            statusLayout = view.findViewById(R.id.order_status_layout);

            // Both areas share this one handler, and the listener tells them apart by the view id
            // passed in onClick.
            infoLayout.setOnClickListener(this);
            statusLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time so it matches the current data; NO_POSITION,
                // which RecyclerView returns while the row is being removed or a layout is
                // pending, is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemAction(v.getId(), position, orders.get(position));
                }
            }
        }
    }

}
