/*
 * Holds the context and the settings in static fields shared by the whole process; init sets both,
 * and the getters read them afterwards.
 */
package cn.lanvelio.doctor.uikit;

import android.content.Context;

import cn.lanvelio.doctor.uikit.config.TUIKitConfigs;

/**
 * Entry of the chat kit: keeps the application context and the kit's settings.
 */
public class TUIKit {
    private static Context appContext;
    private static TUIKitConfigs configs;

    public static void init(Context context, int sdkAppId, TUIKitConfigs kitConfigs) {
        // Prefers the application context, so a passed Activity is not kept in the static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        configs = kitConfigs;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The settings given to init, or new default ones before it. */
    public static TUIKitConfigs getConfigs() {
        if (configs == null) {
            configs = new TUIKitConfigs();
        }
        return configs;
    }
}
