/*
 * Shared observable that turns the IM SDK's group tips callbacks into Observer notifications:
 * registerListener installs a listener on a TIMUserConfig, and each tips element is passed
 * unchanged to observers such as ChatPresenter.
 */
package cn.lanvelio.doctor.business.imchat.listener;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 通知群事件被观察者
 */
public class GroupEventNotifier extends Observable {

    private static GroupEventNotifier instance = new GroupEventNotifier();
    private final String tag = "GroupEvent";

    private GroupEventNotifier() {

    }

    public static GroupEventNotifier getInstance() {
        return instance;
    }

    /**
     * 注册群事件分发接口
     */
    public void registerListener(TIMUserConfig config) {
        config.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                // Observable ignores notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers(elem);
            }
        });
    }

}
