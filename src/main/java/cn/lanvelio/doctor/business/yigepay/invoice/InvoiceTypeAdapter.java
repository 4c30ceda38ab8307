/*
 * Shows payment options as invoice-type rows and marks exactly one row as chosen, tracked by a
 * single index. On bind, each row shows the option's name and a check view that is visible only at
 * the selected index. A click reports the option to the listener, then updates the option's
 * isChoosed flag and the index, and redraws the whole list.
 */
package cn.lanvelio.doctor.business.yigepay.invoice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.pay.PaymentOption;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class InvoiceTypeAdapter extends GroupedRecyclerAdapter<PaymentOption> {

    /**
     * Index into invoiceTypes of the row that shows the check view. It starts at the first row and
     * is not checked against the list size.
     */
    private int selectedPosition = 0;  // 选中的位置

    private List<PaymentOption> invoiceTypes;

    public InvoiceTypeAdapter(Context context, List<PaymentOption> data, int resId) {
        super(context, data, resId);
        invoiceTypes = data;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {

        // Reads from the same list handed to the constructor, so position must lie within its
        // range.
        final PaymentOption option = invoiceTypes.get(position);
        // 发票类型名称
        ((TextView)holder.findItemView(R.id.tv_invoice_type_name)).setText(option.name);
        // 选中
        if (selectedPosition == position) {
            holder.findItemView(R.id.view_choosed).setVisibility(View.VISIBLE);
        } else {
            holder.findItemView(R.id.view_choosed).setVisibility(View.INVISIBLE);
        }
        // 设置点击事件
        holder.findItemView(R.id.layout_item_invoice_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the option before its isChoosed flag and the selection
                    // change, so it sees the old state.
                    onItemClickListener.onItemClick(R.id.layout_item_invoice_type, option);
                }
                // Clicking the row that is already selected toggles its flag and keeps the mark
                // there. Clicking another row sets that row's flag to true and moves the index to
                // it.
                if (selectedPosition == position) {
                    option.isChoosed = !option.isChoosed;
                } else {
                    option.isChoosed = true;
                    selectedPosition = position;
                    setSelectedPosition(position);
                }
                // Every row is rebound, so the previously marked row hides its check view.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
    
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
