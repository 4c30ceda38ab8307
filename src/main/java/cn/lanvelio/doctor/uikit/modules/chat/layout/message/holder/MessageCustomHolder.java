/*
 * Adds nothing to MessageTextHolder, so it shows the UTF-8 text joined from the message's custom
 * elements.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * A row of any other custom message, showing its text.
 */
public class MessageCustomHolder extends MessageTextHolder {

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }
}
