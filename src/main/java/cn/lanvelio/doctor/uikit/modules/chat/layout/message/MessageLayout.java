/*
 * Sets a LinearLayoutManager in its constructor, so rows stack vertically in order. The rows
 * themselves come from whatever adapter is set, such as MessageListAdapter.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * The chat message list: a vertical list of message rows.
 */
public class MessageLayout extends RecyclerView {

    /**
     * Despite its name, the only event it carries is a long press, with the row's position and
     * message.
     */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
    }

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
