/*
 * Shows the UTF-8 text of the message's first element in the chat_tips_tv view.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;

import java.nio.charset.Charset;

/**
 * A tip row (join, quit, revoke...): a centred grey line with the tip's text.
 */
public class MessageTipsHolder extends MessageEmptyHolder {
    private final TextView tipsText;

    public MessageTipsHolder(View itemView) {
        super(itemView);
        tipsText = itemView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // Only element 0 is read. If it is not a custom element or has no data, the tip shows an
        // empty string.
        TIMElem elem = msg.getTIMMessage().getElement(0);
        byte[] data = elem instanceof TIMCustomElem ? ((TIMCustomElem) elem).getData() : null;
        tipsText.setText(data == null ? "" : new String(data, Charset.forName("UTF-8")));
    }
}
