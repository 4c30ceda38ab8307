/*
 * Reuses the text row with a fixed label; the image is not loaded and the message content is not
 * read.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * An image row; the bubble shows the label [图片].
 */
public class MessageImageHolder extends MessageTextHolder {

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String getText(MessageInfo msg) {
        return "[图片]";
    }
}
