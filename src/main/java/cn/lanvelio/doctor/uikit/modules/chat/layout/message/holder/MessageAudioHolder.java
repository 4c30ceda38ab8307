/*
 * Reuses the text row but replaces the content with a fixed label; the message itself is never
 * read.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * A voice row; the bubble shows the label [语音].
 */
public class MessageAudioHolder extends MessageTextHolder {

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String getText(MessageInfo msg) {
        return "[语音]";
    }
}
