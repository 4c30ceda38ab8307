/*
 * Shows a list of express tracking entries as a vertical timeline in a RecyclerView. The two
 * adapter overrides delegate to the public create and bind helpers. Binding chooses the dot, the
 * connector shades and the text colour from where the row sits in the list, and then fills in the
 * message and time. The constructor keeps the given list reference as is, and every count and
 * lookup reads from it.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean.ExpressInfo;

import java.util.List;

/**
 * 物流time line adapter
 */
class LogisticsTimelineAdapter extends RecyclerView.Adapter<LogisticsTimelineAdapter.LogisticsViewHolder> {
    /**
     * Must not be null, since getItemCount and getLogistics call into it directly.
     */
    private List<ExpressInfo> items;
    private Context context;

    LogisticsTimelineAdapter(Context context, List<ExpressInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public LogisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLogisticsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LogisticsViewHolder holder, int position) {
        bindLogisticsItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LogisticsViewHolder createLogisticsViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the layout-params attributes declared on the item layout's root are
        // not applied; RecyclerView assigns default params when the view is attached.
        View view = inflater.inflate(R.layout.integration_prize_get_logistics_item_layout, null,
                false);
        LogisticsViewHolder holder = new LogisticsViewHolder(view);
        return holder;
    }

    public void bindLogisticsItem(LogisticsViewHolder holder, int position) {
        // Every branch sets all four dot and shade visibilities, because recycled holders keep
        // whatever the previous row left behind. Row 0 is drawn as the current entry: a current
        // dot, green text and only the bottom shade.
        if (position == 0) {
            holder.currentDot.setVisibility(View.VISIBLE);
            holder.historyDot.setVisibility(View.GONE);
            holder.bottomShade.setVisibility(View.VISIBLE);
            holder.topShade.setVisibility(View.GONE);
            holder.msgView.setTextColor(ContextCompat
                    .getColor(context, R.color.color_common_green));
            holder.timeView.setTextColor(ContextCompat
                    .getColor(context, R.color.color_common_green));
        } else {
            // Rows after the first are drawn as past entries, with a history dot and grey text.
            holder.currentDot.setVisibility(View.GONE);
            holder.historyDot.setVisibility(View.VISIBLE);
            holder.msgView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            // The last row shows only the top shade, and middle rows show both. For three items:
            // row 0 gets bottom, row 1 gets both, row 2 gets top. A single item takes the row-0
            // branch, so it gets only the bottom shade.
            if (position == items.size() - 1) {
                holder.topShade.setVisibility(View.VISIBLE);
                holder.bottomShade.setVisibility(View.GONE);
            } else {
                holder.bottomShade.setVisibility(View.VISIBLE);
                holder.topShade.setVisibility(View.VISIBLE);
            }
        }
        // Both text views read the same item at this position.
        holder.msgView.setText(getLogistics(position).getMsg());
        holder.timeView.setText(getLogistics(position).getTime());
    }

    public ExpressInfo getLogistics(int position) {
        return items.get(position);
    }

    /**
     * ViewHolder
     */
    class LogisticsViewHolder extends RecyclerView.ViewHolder {
        private TextView msgView;
        private TextView timeView;

        /**
         * prize dot view
         */
        private View currentDot;

        /**
         * his dot view
         */
        private View historyDot;

        /**
         * prize top shade
         */
        private View topShade;

        /**
         * prize bottom shade
         */
        private View bottomShade;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
            msgView = itemView.findViewById(R.id.tv_logistics_msg);
            timeView = itemView.findViewById(R.id.tv_time);
            currentDot = itemView.findViewById(R.id.view_dot_curr);
            historyDot = itemView.findViewById(R.id.view_dot_history);
            topShade = itemView.findViewById(R.id.view_shade_top);
            bottomShade = itemView.findViewById(R.id.view_shade_bottom);
        }
    }
}
