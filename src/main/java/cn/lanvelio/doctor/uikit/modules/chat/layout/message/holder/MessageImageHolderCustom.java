/*
 * Adds nothing to MessageImageHolder, so a custom image message shows the same fixed label.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * An image row of a custom message.
 */
public class MessageImageHolderCustom extends MessageImageHolder {

    public MessageImageHolderCustom(View itemView) {
        super(itemView);
    }
}
