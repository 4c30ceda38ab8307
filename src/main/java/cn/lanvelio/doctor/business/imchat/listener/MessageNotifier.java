/*
 * Single shared observable for message traffic: it receives new messages from TIMManager,
 * revocation locators through the wrapped user config, and messages the app publishes itself
 * through notifyMessage, and notifies observers once per item. Observers therefore receive
 * TIMMessage, null or TIMMessageLocator payloads and must check the type.
 */
package cn.lanvelio.doctor.business.imchat.listener;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

/**
 * 作为消息接收的观察者
 */
public class MessageNotifier extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private static volatile MessageNotifier instance;

    private MessageNotifier() {
        // Creating the instance registers it with TIMManager, so the first getInstance call starts
        // message delivery.
        TIMManager.getInstance().addMessageListener(this);
    }

    public TIMUserConfig wrapConfig(TIMUserConfig config) {
        // Wraps the given config in the message extension so this object can be set as its
        // revocation listener; the wrapper, not the original, must be handed to TIMManager.
        TIMUserConfig msgConfig = new TIMUserConfigMsgExt(config);
        ((TIMUserConfigMsgExt) msgConfig).setMessageRevokedListener(this);
        return msgConfig;
    }

    /**
     * 获取被观察者句柄.
     *
     * @return 被观察者.
     */
    public static MessageNotifier getInstance() {
        // Double-checked locking on the volatile field so concurrent first calls share one
        // instance.
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each message gets its own notification, so observers never see the list.
        for (TIMMessage msg : list) {
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }

    /**
     * null is allowed and is used by ChatPresenter as a refresh signal.
     */
    public void notifyMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    public void reset() {
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        setChanged();
        notifyObservers(timMessageLocator);
    }
}
