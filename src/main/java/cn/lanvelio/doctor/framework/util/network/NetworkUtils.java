/*
 * Reports whether the device is online, and over which kind of network, from the active
 * NetworkInfo of the ConnectivityManager. Methods without a context use
 * BaseApplication.getInstance(). The aliases forward to isNetworkAvailable, getNetworkType or
 * isWifi.
 */
package cn.lanvelio.doctor.framework.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lanvelio.doctor.app.BaseApplication;

/**
 * The device's network state, from the ConnectivityManager.
 */
public class NetworkUtils {

    /**
     * These are the values getNetworkType returns; callers compare against these, not the raw
     * ConnectivityManager types.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service reads as no network instead of throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(BaseApplication.getInstance());
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /**
     * NETWORK_NONE (0) when offline, NETWORK_WIFI or NETWORK_MOBILE otherwise.
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveInfo(BaseApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than wifi, such as ethernet, reports NETWORK_MOBILE (2).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static int getNetworkState() {
        return getNetworkType();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Unlike getNetworkType, only TYPE_MOBILE counts here, so ethernet gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
