package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * A text row of a custom message.
 */
public class MessageTextHolderCustom extends MessageTextHolder {

    public MessageTextHolderCustom(View itemView) {
        super(itemView);
    }
}
