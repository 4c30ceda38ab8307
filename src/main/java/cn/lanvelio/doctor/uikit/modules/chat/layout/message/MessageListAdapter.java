/*
 * Keeps its own copy of the messages. Each message's msgType is its view type, which
 * onCreateViewHolder passes to MessageBaseHolder.Factory. Binding hands the message and its
 * position to the holder's layoutViews.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat message list; each message's type picks its row holder.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MessageInfo> messages = new ArrayList<>();
    private MessageLayout.OnItemClickListener onItemClickListener;

    public void setData(List<MessageInfo> data) {
        // Clears the list and copies the new data in, so later changes to the caller's list show
        // only after another setData. Every row is then rebound.
        messages.clear();
        messages.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MessageBaseHolder.Factory.getInstance(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageBaseHolder row = (MessageBaseHolder) holder;
        // Set on every bind, so a listener set later reaches rows as they are rebound.
        row.setOnItemClickListener(onItemClickListener);
        try {
            row.layoutViews(messages.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
