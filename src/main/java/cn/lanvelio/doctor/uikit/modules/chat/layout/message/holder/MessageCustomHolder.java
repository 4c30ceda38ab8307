package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;
/**
 * A row of any other custom message
 */
public class MessageCustomHolder extends MessageTextHolder {

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String getText(MessageInfo msg) {
        return " its text.";
    }
}
