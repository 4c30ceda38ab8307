/*
 * Wraps an IM message whose content is a sequence of elements and turns it into text for display
 * and for summaries. showMessage fills the description lazily from the elements before handing off
 * to ChatMessage, and getSummary joins only the text elements. getElements copies the message's
 * elements into a new list that both paths use. getString is static, so element lists can be
 * rendered without a TextMessage instance.
 */
package cn.lanvelio.doctor.business.model.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat message made of the IM's own text elements (and emoticons). It shows like a ChatMessage,
 * with its text taken from the text elements.
 */
public class TextMessage extends ChatMessage {

    public TextMessage(TIMMessage message) {
        super(message);
    }

    /**
     * A new message holding the text as one text element.
     */
    public TextMessage(CharSequence text) {
        super(new TIMMessage());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    @Override
    public void showMessage(CommentViewHolder viewHolder, Context context) {
        // Fills desc only when it is empty, so the text is built once per instance and a desc set
        // earlier is never overwritten.
        if (TextUtils.isEmpty(getDesc())) {
            // Calling toString on the rendered builder drops any spans, so desc stores plain text
            // only.
            setDesc(getString(getElements(), context).toString());
        }
        super.showMessage(viewHolder, context);
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (TIMElem elem : getElements()) {
            if (elem instanceof TIMTextElem) {
                summary.append(((TIMTextElem) elem).getText());
            }
        }
        // Text elements come first, then whatever ChatMessage's summary adds; non-text elements
        // contribute nothing from this loop.
        return summary.append(super.getSummary()).toString();
    }

    private List<TIMElem> getElements() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    /**
     * The text of the elements in order: text elements as they are, emoticons and custom data as
     * ChatMessage.getString renders them.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                String text = ((TIMTextElem) elem).getText();
                // A null element text appends an empty string rather than the word null.
                stringBuilder.append(text == null ? "" : text);
            } else {
                // Each non-text element is rendered alone through ChatMessage.getString, so the
                // output keeps the same order as the elements.
                stringBuilder.append(ChatMessage.getString(Collections.singletonList(elem), context));
            }
        }
        return stringBuilder;
    }
}
