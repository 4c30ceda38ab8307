/*
 * Reuses the text row with a fixed label in place of the content; nothing of the file itself is
 * read or shown.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * A file row; the bubble shows the label [文件].
 */
public class MessageFileHolder extends MessageTextHolder {

    public MessageFileHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String getText(MessageInfo msg) {
        return "[文件]";
    }
}
