/*
 * Reads the device id and version name once, when the class first loads, so
 * BaseApplication.onCreate must have run before that; later changes are not seen.
 */
package cn.lanvelio.doctor.assistant.config;

import cn.lanvelio.doctor.app.BaseApplication;

/**
 * The client's identity as the request headers send it: the device id and the app version.
 */
public class AppInfo {
    public static String clientId = BaseApplication.getInstance().getClientId();
    public static String clientVersion = BaseApplication.getInstance().getVersionName();
}
