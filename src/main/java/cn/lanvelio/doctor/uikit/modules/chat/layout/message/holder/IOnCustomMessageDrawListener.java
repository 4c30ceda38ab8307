/*
 * Callback that lets a caller draw a custom message into such a container.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

public interface IOnCustomMessageDrawListener {

    void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo);
}
