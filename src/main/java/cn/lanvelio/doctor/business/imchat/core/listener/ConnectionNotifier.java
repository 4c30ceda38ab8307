/*
 * Bridges IM connection events to java.util.Observable. registerListener sets the one shared
 * instance as the listener of a TIMUserConfig. Each connect or disconnect then reaches every
 * observer as a Boolean argument.
 */
package cn.lanvelio.doctor.business.imchat.core.listener;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tells observers when the IM connection comes up (true) or goes down (false).
 */
public class ConnectionNotifier extends Observable implements TIMConnListener {

    private static final ConnectionNotifier instance = new ConnectionNotifier();

    private ConnectionNotifier() {
    }

    public static ConnectionNotifier getInstance() {
        return instance;
    }

    public void registerListener(TIMUserConfig config) {
        config.setConnectionListener(this);
    }

    @Override
    public void onConnected() {
        // Observable sends nothing unless setChanged is called first.
        setChanged();
        notifyObservers(true);
    }

    @Override
    public void onDisconnected(int code, String desc) {
        setChanged();
        notifyObservers(false);
    }

    /**
     * A network that needs a Wi-Fi login notifies no one.
     */
    @Override
    public void onWifiNeedAuth(String name) {
    }
}
