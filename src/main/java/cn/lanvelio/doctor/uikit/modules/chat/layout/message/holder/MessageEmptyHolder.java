/*
 * Adds no views or behaviour; it only passes the row view to MessageBaseHolder, whose fields its
 * subclasses use.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * Base of every row holder that MessageBaseHolder.Factory builds.
 */
public abstract class MessageEmptyHolder extends MessageBaseHolder {

    public MessageEmptyHolder(View itemView) {
        super(itemView);
    }
}
