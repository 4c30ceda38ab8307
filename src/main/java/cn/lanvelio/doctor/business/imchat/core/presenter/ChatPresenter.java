/*
 * Ties one chat screen to a single IM conversation: it holds the peer id and the SDK conversation,
 * sends messages through it, pages history, and, after register, receives events from
 * MessageNotifier and GroupEventNotifier in update and forwards them to the ChatMessageCallback
 * view. Outgoing messages are published to MessageNotifier as soon as sending starts, so this
 * presenter's own update sees them like incoming ones. Every async callback rechecks that peerId
 * still equals the peer it was started for, so results for a peer replaced by changePeer are
 * dropped. unregister detaches from both notifiers.
 */
package cn.lanvelio.doctor.business.imchat.core.presenter;

import android.support.annotation.Nullable;

import cn.lanvelio.doctor.business.imchat.callback.ChatMessageCallback;
import cn.lanvelio.doctor.business.imchat.listener.GroupEventNotifier;
import cn.lanvelio.doctor.business.imchat.listener.MessageNotifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    private ChatMessageCallback view;
    private String peerId;
    private TIMConversationType conversationType;
    private TIMConversation conversation;
    private boolean visible;
    /**
     * Guards loadHistory against overlapping requests; set before getMessage and cleared in both
     * of its callbacks.
     */
    private boolean loadingMore = false;
    /**
     * Number of messages requested per history page.
     */
    private final int pageSize = 20;

    public ChatPresenter(ChatMessageCallback view, String peerId, TIMConversationType conversationType) {
        this.view = view;
        this.peerId = peerId;
        this.conversationType = conversationType;
        // The conversation is resolved once here; sending, history loading and markRead all go
        // through this field.
        conversation = TIMManager.getInstance().getConversation(conversationType, peerId);
    }

    public void changePeer(String peerId) {
        // The old peer's local conversation is deleted before switching, and pending callbacks for
        // it are ignored because they compare against the updated peerId.
        TIMManagerExt.getInstance().deleteConversation(conversationType, this.peerId);
        this.peerId = peerId;
        conversation = TIMManager.getInstance().getConversation(conversationType, peerId);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void register() {
        MessageNotifier.getInstance().addObserver(this);
        GroupEventNotifier.getInstance().addObserver(this);
    }

    public void unregister() {
        MessageNotifier.getInstance().deleteObserver(this);
        GroupEventNotifier.getInstance().deleteObserver(this);
        // After this the conversation field is null, so the presenter is not used for sending,
        // loading or marking read again.
        TIMManagerExt.getInstance().deleteConversation(conversationType, this.peerId);
        if (conversation != null) {
            conversation = null;
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void sendMessage(final TIMMessage message, final String peer) {
        // A call for a peer other than the current one does nothing.
        if (peerId.equals(peer)) {
            conversation.sendMessage(message, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object msg) {
                    onSent((TIMMessage) msg);
                }

                @Override
                public void onError(int i, String s) {
                    if (peerId.equals(peer)) {
                        // For SDK error codes 6014 or 6011 a custom element with description
                        // "6011" is appended to the message before the view receives it, so the
                        // view can tell these failures from the message itself.
                        if (i == 6014 || i == 6011) {
                            TIMCustomElem elem = new TIMCustomElem();
                            elem.setDesc("6011");
                            message.addElement(elem);
                        }
                        view.onSendFailed(i, s, message);
                    }
                }

                public void onSent(TIMMessage msg) {
                    if (peerId.equals(peer)) {
                        // On success a null message is published; update lets null through for any
                        // conversation, so the view is refreshed and the conversation marked read.
                        MessageNotifier.getInstance().notifyMessage(null);
                    }
                }
            });
            // The message is published before the send completes, so observers see it while the
            // send is still pending; the view is then told sending has started.
            MessageNotifier.getInstance().notifyMessage(message);
            view.onSending();
        }
    }

    @Override
    public void update(Observable o, Object message) {
        // Only null or TIMMessage payloads are handled as messages; a revocation locator from
        // MessageNotifier fails this test and also fails the GroupEventNotifier test below, so it
        // is ignored.
        if (o instanceof MessageNotifier && (message == null || message instanceof TIMMessage)) {
            TIMMessage msg = (TIMMessage) message;
            // A null msg always passes; otherwise the message's conversation must have the same
            // peer and the same type as this one.
            if (msg == null ||
                    (msg != null
                            && msg.getConversation() != null
                            && conversation != null
                            && msg.getConversation().getPeer().equals(conversation.getPeer())
                            && msg.getConversation().getType() == conversation.getType())) {
                // isGiftMessage returns false for null, so the refresh signal reaches
                // onMessageSent(null).
                if (isGiftMessage(msg)) {
                    view.onGiftReceived();
                } else {
                    view.onMessageSent(msg);
                }
                // Every accepted message event marks the whole conversation read.
                markRead();
            }
        } else if (o instanceof GroupEventNotifier) {
            TIMGroupTipsElem msg = (TIMGroupTipsElem) message;
            // Tips from other groups are dropped; only the group open in this chat goes further.
            if (peerId != null && peerId.equals(msg.getGroupId())) {
                // 成员变动时更新群人数
                if (msg.getTipsType() == TIMGroupTipsType.Join
                        || msg.getTipsType() == TIMGroupTipsType.Quit
                        || msg.getTipsType() == TIMGroupTipsType.Kick) {
                    // A member count of 0 is not forwarded to the view.
                    if (msg.getMemberNum() != 0) {
                        view.onMemberNumChanged(msg.getMemberNum());
                    }
                }
                // 进入群的时候构造一个Msg数据，进行显示
                if (msg.getTipsType() == TIMGroupTipsType.Join) {
                    TIMMessage message1 = null;
                    TIMGroupTipsElem el = (TIMGroupTipsElem) message;
                    String nickName = "";
                    try {
                        // The name shown is the third line of the operator's nickname (see
                        // extractLines); a null nickname throws and is swallowed, and like a
                        // nickname with too few lines it leaves the name empty, so no join notice
                        // is shown.
                        nickName = extractLines(el.getOpUserInfo().getNickName(), 2, 3);
                    } catch (Exception e) {
                    }
                    if (!StringUtils.isEmpty(nickName)) {
                        // A local-only message is built: its data holds the quoted nickname with
                        // the join text, and its ext holds JSON with subType "GroupTips", which
                        // isGiftMessage classifies as not a gift.
                        message1 = new TIMMessage();
                        TIMCustomElem customElem = new TIMCustomElem();
                        try {
                            customElem.setData(("“" + nickName + "”" + "进入直播间").getBytes());
                            JSONObject mObject = new JSONObject();
                            mObject.put("subType", "GroupTips");
                            mObject.put("jionInName", nickName);
                            customElem.setExt(mObject.toString().getBytes());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        message1.addElement(customElem);
                        // The built notice goes straight to the view, without the conversation
                        // check or markRead.
                        view.onMessageSent(message1);
                    }
                }
            }
        }
    }

    /**
     * 是否礼物消息
     */
    public boolean isGiftMessage(TIMMessage msg) {
        // Only the first element is inspected; it counts as a gift only when it is custom and its
        // ext, read as UTF-8 JSON, has subType "gift". Null messages, missing or empty ext and
        // unparsable JSON all give false.
        if (msg != null && msg.getElement(0) != null) {
            switch (msg.getElement(0).getType()) {
                case GroupTips:
                    return false;
                case Text:
                    return false;
                case Custom:
                    try {
                        TIMCustomElem ele = (TIMCustomElem) msg.getElement(0);
                        byte[] extByte = ele.getExt();
                        String exInfo = new String(extByte, "UTF-8");
                        if (!StringUtils.isEmpty(exInfo)) {
                            JSONObject jsonObject = new JSONObject(exInfo);
                            if ("gift".equals(jsonObject.optString("subType"))) {
                                return true;
                            } else if ("GroupTips".equals(jsonObject.optString("subType"))) {
                                return false;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * 开始一行到结束一行进行截取
     */
    private String extractLines(String string, int startPosition, int offset) {
        // Returns the text between the startPosition-th and offset-th newline. With (2, 3) and
        // "a\nb\nc\nd" the first loop stops at the second newline (index 3), the second loop finds
        // the next at 5, and substring(4, 5) gives "c"; with "a\nb\nc" no third newline exists, so
        // everything after index 3, "c", is returned; with fewer than startPosition newlines the
        // result is empty.
        int indexOfSlash = -1;
        int endOfSlash = -1;
        // Find nth occurrence of "\n"
        for (int i = 0; i < startPosition; i++) {
            indexOfSlash = string.indexOf("\n", endOfSlash + 1);
            if (indexOfSlash == -1) {
                return "";
            }
            endOfSlash = indexOfSlash;
        }

        endOfSlash = indexOfSlash;
        int endOfText;

        // Advances past offset minus startPosition further newlines; when the text runs out, the
        // rest after the last newline found is returned.
        for (int i = startPosition; i < offset; i++) {
            endOfText = string.indexOf("\n", endOfSlash + 1);
            if (endOfText == -1) {
                // Shift endOfSlash by one to prevent wrapping "\n" characters
                return string.substring(endOfSlash + 1);
            }
            endOfSlash = endOfText;
        }
        // Shift endOfSlash by one to prevent wrapping "\n" characters
        return string.substring(indexOfSlash + 1, endOfSlash);
    }

    /**
     * 加载历史消息
     */
    public void loadHistory(@Nullable TIMMessage lastItem, final String peer, final TIMValueCallBack callback) {
        // A request for a peer other than the current one clears the loading flag and returns
        // without loading.
        if (!peerId.equals(peer)) {
            loadingMore = false;
            return;
        }

        // While a page is in flight further calls are ignored, not queued.
        if (loadingMore) return;
        loadingMore = true;
        TIMConversationExt self = new TIMConversationExt(conversation);

        // lastItem is the paging anchor passed straight to the SDK and may be null.
        self.getMessage(pageSize, lastItem, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object msgs) {
                        onHistoryLoaded((List) msgs);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Errors go to the caller's callback, while a successful page goes to the
                        // view and the callback is not called.
                        loadingMore = false;
                        if (peerId.equals(peer) && callback != null) {
                            callback.onError(i, s);
                        }
                    }

                    public void onHistoryLoaded(List<TIMMessage> msgs) {
                        loadingMore = false;
                        if (peerId.equals(peer)) {
                            view.onMessagesLoaded(msgs);
                        }
                    }
                }

        );
    }

    /**
     * 标记所有消息为已读
     */
    public void markRead() {
        // Called from update after each accepted message event.
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    public static void removeMessage(TIMMessage msg) {
        // Static, so it works on any message independent of a presenter's conversation.
        new TIMMessageExt(msg).remove();
    }
}
