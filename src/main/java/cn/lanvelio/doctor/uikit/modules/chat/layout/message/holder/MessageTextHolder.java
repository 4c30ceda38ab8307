/*
 * Returns 0 as its layout so nothing is inflated, and builds a TextView in code inside the bubble
 * frame instead. Each bind sets the text from getText, which subclasses override.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;

import java.nio.charset.Charset;

/**
 * A text row: the bubble shows the message text, taken from its custom elements' data. The other
 * kinds without their own views extend it and show a label instead.
 */
public class MessageTextHolder extends MessageContentHolder {
    protected TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        // Runs from the superclass constructor, which is why msgBodyText has no initializer.
        msgBodyText = new TextView(rootView.getContext());
        // The size comes from the shared Properties, and TextView reads it as sp.
        msgBodyText.setTextSize(properties.getChatContextFontSize());
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgBodyText.setText(getText(msg));
    }

    protected String getText(MessageInfo msg) {
        StringBuilder text = new StringBuilder();
        // Joins the UTF-8 data of every custom element in order, skipping other elements and null
        // data. Elements holding "Hi" and " there" give "Hi there"; no custom elements give an
        // empty string.
        for (int i = 0; i < msg.getTIMMessage().getElementCount(); i++) {
            TIMElem elem = msg.getTIMMessage().getElement(i);
            if (elem instanceof TIMCustomElem && ((TIMCustomElem) elem).getData() != null) {
                text.append(new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8")));
            }
        }
        return text.toString();
    }
}
