/*
 * Base wrapper around an IM SDK message, used for chat list rows. Subclasses assign the message
 * field, then supply summary, save and row binding. The shared helpers read send status, sender
 * and whether the row needs a time header, all from that message.
 */
package cn.lanvelio.doctor.business.model.message;

import android.content.Context;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

abstract public class BaseIMMessage {

    /**
     * Package-private and assigned by subclass constructors; every helper below dereferences it,
     * so it must be set first.
     */
    TIMMessage message;

    protected final String messageType = "IMMessage";


    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    abstract public String getSummary();

    abstract public void save();

    abstract public void showMessage(CommentViewHolder viewHolder, Context context);

    public void remove() {
        // Deletes the wrapped message through the SDK's message extension.
        TIMMessageExt messageExt = new TIMMessageExt(message);
        messageExt.remove();
    }

    private boolean hasTime;

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * With no previous message the time header is always shown; otherwise only when the gap
     * exceeds the app's interval, e.g. interval 300, timestamps 1300 and 1000 gives 300, not
     * greater, so no header.
     */
    public void setHasTime(TIMMessage last) {
        if (null == last) {
            this.hasTime = true;
            return;
        }
        hasTime = (message.timestamp() - last.timestamp() > BaseApplication.getInstance().getImchatIntervalTime());
    }


    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public String getSender() {
        // Null sender is turned into an empty string so callers can compare or display it
        // directly.
        return message.getSender() == null ? "" : message.getSender();
    }

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
