/*
 * Turns system broadcast intents and the active network into simple status values for the RTMP
 * player code. getWifiState and isNetworkConnected read only extras of the given intent.
 * getConnectionType checks the intent's action and then asks ConnectivityManager through
 * getNetworkType, which maps the active network onto the NetworkType enum. All methods are static
 * and keep no state.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.annotation.Nullable;

/**
 * 网络状态监听
 */
public class NetworkUtil {

    /**
     * 获取Wifi状态
     */
    public static int getWifiState(Intent intent) {
        // Only a Wi-Fi state change broadcast carries the state extra; any other action yields
        // WIFI_STATE_UNKNOWN, and a missing extra on the right action yields 0.
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            return intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        return WifiManager.WIFI_STATE_UNKNOWN;
    }

    //描述一些额外的Network的状态信息
    public static boolean isNetworkConnected(Intent intent) {
        boolean isNetworkConnected = false;
        // The action is not checked, so any intent without this extra reports false.
        Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (parcelable != null) {
            isNetworkConnected = ((NetworkInfo) parcelable).getState() == NetworkInfo.State.CONNECTED;
        }
        return isNetworkConnected;
    }


    public static NetworkType getConnectionType(Intent intent, Context context) {
        // Non-connectivity intents end as UNKNOWN_CONNECTION, and so do connected networks that
        // are neither Wi-Fi nor mobile, for which getNetworkType returns null.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType typeFromReference = getNetworkType(context);
            if (typeFromReference != null) {
                return typeFromReference;
            }
        }

        return NetworkType.UNKNOWN_CONNECTION;
    }

    @Nullable
    public static NetworkType getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        final NetworkType networkType;
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = NetworkType.IS_WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = NetworkType.IS_MOBILE;
                } else {
                    // A network connected over another transport gives null, which callers such as
                    // getConnectionType must handle.
                    networkType = null;
                }
            } else {
                networkType = NetworkType.NO_CONNECTION;
            }
        } else {
            networkType = NetworkType.NO_CONNECTION;
        }

        return networkType;
    }

    /**
     * 网络类型
     */
    public enum NetworkType {
        /**
         * WIFI连接状态
         */
        IS_WIFI,

        /**
         * 移动网络状态
         */
        IS_MOBILE,

        /**
         * 未连接
         */
        NO_CONNECTION,

        /**
         * 未知网络
         */
        UNKNOWN_CONNECTION
    }
}
