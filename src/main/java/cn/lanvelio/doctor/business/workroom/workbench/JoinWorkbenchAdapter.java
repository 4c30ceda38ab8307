/*
 * Lists the studios the user belongs to, grouped under letter headers taken from each entry's
 * shortPinyin, with a badge for pending or invited members. The SectionIndexer methods drive the
 * headers: getSectionForPosition maps a row to the upper-cased first letter or '#', and
 * getPositionForSection finds the first row with that letter, so a header shows only on the first
 * row of each group. Clicks on a row's item layout go through the view holder to the
 * OrderItemActionListener set on the adapter. The adapter keeps the caller's list, so the caller
 * changes it and notifies the adapter.
 */
package cn.lanvelio.doctor.business.workroom.workbench;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderItemActionListener;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class JoinWorkbenchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private List<JoinWorkbenchBean> items;
    private Context context;
    private OrderItemActionListener itemClickListener;

    /**
     * The raw List is stored as List<JoinWorkbenchBean> without a copy, so the caller's later
     * edits show up after a notify.
     */
    JoinWorkbenchAdapter(Context mContext, List list) {
        this.items = list;
        this.context = mContext;
    }

    /**
     * createViewHolder copies the listener into each holder, so this must be called before holders
     * are created; holders made earlier keep the old value.
     */
    public void setItemClickListener(OrderItemActionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; the headers use only the two position methods.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan for the first matching row, so each bound row costs a pass over the list.
        // For rows "ab", "ac", "bd": section 'A' gives 0, 'B' gives 2, and 'Z' gives -1.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = StringUtils.isEmpty(items.get(i).shortPinyin) ? "#" : items.get(i).shortPinyin.toUpperCase();
            char firstChar = sortStr.charAt(0);
            // The char is compared with the int section by its code, which is the value
            // getSectionForPosition returns.
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // 35 is '#', the section of entries without pinyin
        return StringUtils.isEmpty(items.get(position).shortPinyin) ? 35 : items.get(position).shortPinyin.toUpperCase().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation is split into steps so that the view inflation and the holder construction can
        // each be overridden separately.
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.join_workbench_item_layout, parent, false);
    }

    public RecyclerView.ViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return createViewHolder(contentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createViewHolder below.
        bindViewHolder((JoinWorkbenchViewHolder) holder, position);
    }

    public JoinWorkbenchViewHolder createViewHolder(View view, int viewType) {
        JoinWorkbenchViewHolder holder = new JoinWorkbenchViewHolder(view);
        holder.listener = this.itemClickListener;
        return holder;
    }

    public void bindViewHolder(JoinWorkbenchViewHolder holder, int position) {
        JoinWorkbenchBean bean = items.get(position);
        holder.nameView.setText(bean.name);
        holder.docNameView.setText(bean.docName);
        holder.docTitleView.setText(bean.postName);
        holder.hosNameView.setText(bean.hosName);
        ImageUtils.displayWithPlaceholder(context, holder.headView, bean.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        // The row is the first of its letter group when the first position for its section is
        // itself. With rows "ab" and "ac", row 0 shows "A" and row 1 hides the header. This only
        // groups correctly if items with the same letter are adjacent.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalogView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(bean.shortPinyin)) {
                holder.catalogView.setText("#");
            } else {
                // The header text uses the same upper-cased first letter that the section
                // comparison uses.
                holder.catalogView.setText("" + bean.shortPinyin.toUpperCase().charAt(0));
            }
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        // A pending member (status 0) takes precedence over memberVip 1. Any other case hides the
        // badge, which also clears recycled rows.
        if (bean.memberStatus == 0) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("待审批");
            holder.statusView.setBackgroundResource(R.drawable.workbench_status_bk);
        } else if (bean.memberVip == 1) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("特邀");
            holder.statusView.setBackgroundResource(R.drawable.workbench_status_green_bk);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    class JoinWorkbenchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, docNameView, docTitleView, hosNameView, statusView, catalogView;
        LinearLayout itemLayout;
        RoundedImageView headView;
        OrderItemActionListener listener;

        JoinWorkbenchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.workbench_name);
            headView = itemView.findViewById(R.id.head);
            docNameView = itemView.findViewById(R.id.doc_name);
            docTitleView = itemView.findViewById(R.id.doc_title);
            hosNameView = itemView.findViewById(R.id.hos_name);
            statusView = itemView.findViewById(R.id.status);
            catalogView = itemView.findViewById(R.id.catalog);
            itemLayout = itemView.findViewById(R.id.item_layout);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects any list changes since
                // binding. The id passed is that of the item layout.
                listener.onItemAction(v.getId(), getAdapterPosition(),
                        items.get(getAdapterPosition()));
            }
        }
    }

}
