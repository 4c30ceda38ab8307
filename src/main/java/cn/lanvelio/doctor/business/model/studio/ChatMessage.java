/*
 * Wraps one instant-messaging TIMMessage and binds it into a recycled chat row. On every call,
 * showMessage sets the avatar side, the time and the text, and hides every other content layout,
 * so a row reused from a different message keeps no old state. The text comes from all of the
 * message's elements, passed together to TextMessage.getString. Only messages the user sent can
 * show a sending spinner or an error icon.
 */
package cn.lanvelio.doctor.business.model.studio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.business.imchat.dialog.ChatTimeFormatter;
import cn.lanvelio.doctor.business.model.message.TextMessage;
import cn.lanvelio.doctor.business.studio.consultation.ChatMessageAdapter;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a consultation chat. It draws itself into a ChatMessageAdapter row: the avatar
 * on its side, the time, its text and, for its own messages, the sending state.
 */
public class ChatMessage {

    /**
     * Final, so the wrapper never swaps its message; callers read it back through getMessage.
     */
    private final TIMMessage message;

    public ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public void showMessage(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        boolean self = message.isSelf();
        holder.selfAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
        holder.otherAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.timeText.setText(ChatTimeFormatter.formatTimestamp(message.timestamp()));

        // Copies the elements into a list because the message gives them out only by index; an
        // empty message yields an empty list.
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        // The row's text view is created once and kept in the text layout.
        TextView content = (TextView) holder.textLayout.getTag();
        if (content == null) {
            content = new TextView(context);
            holder.textLayout.addView(content);
            holder.textLayout.setTag(content);
        }
        content.setText(TextMessage.getString(elems, context));
        holder.textLayout.setVisibility(View.VISIBLE);
        // Image, voice, file and status views are hidden on every call because rows are reused;
        // leaving them alone could show content from an earlier message.
        holder.imageLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileLayout.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);

        // Only the user's own messages show whether they are still sending or failed.
        boolean sending = self && message.status() == TIMMessageStatus.Sending;
        boolean failed = self && message.status() == TIMMessageStatus.SendFail;
        // Both indicators are set on every call, so a finished message clears a spinner or error
        // icon that a reused row may still show.
        holder.sendingProgress.setVisibility(sending ? View.VISIBLE : View.GONE);
        holder.sendErrorIcon.setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
