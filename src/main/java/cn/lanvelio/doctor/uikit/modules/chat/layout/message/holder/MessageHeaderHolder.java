/*
 * Visibility depends only on whether a message is bound.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * The head of the chat list: it shows while older messages load, and hides once none are left.
 */
public class MessageHeaderHolder extends MessageEmptyHolder {

    public MessageHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // A null message hides the header with GONE, so it takes no space; any message shows it,
        // whatever its content.
        rootView.setVisibility(msg == null ? View.GONE : View.VISIBLE);
    }
}
