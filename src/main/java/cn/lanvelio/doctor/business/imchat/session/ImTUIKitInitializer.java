/*
 * Configures and starts TUIKit for the Tencent IM SDK. Both init overloads put a new TIMSdkConfig
 * for the app id, a default custom-face config and a default general config into the config object
 * from TUIKit.getConfigs. They then call TUIKit.init with the same id. The one-argument form uses
 * the built-in SDK_APP_ID.
 */
package cn.lanvelio.doctor.business.imchat.session;

import android.content.Context;

import cn.lanvelio.doctor.uikit.TUIKit;
import cn.lanvelio.doctor.uikit.config.CustomFaceConfig;
import cn.lanvelio.doctor.uikit.config.GeneralConfig;
import cn.lanvelio.doctor.uikit.config.TUIKitConfigs;

import com.tencent.imsdk.TIMSdkConfig;

/**
 * 腾讯云IMSDK 插件结构
 */
public class ImTUIKitInitializer {
    private static final String TAG = ImTUIKitInitializer.class.getSimpleName();

    // Tencent IM SDK app id
    private static final int SDK_APP_ID = 0;

    private ImTUIKitInitializer() {
    }

    public static void init(Context context) {
        initSdk(context, SDK_APP_ID);
    }

    public static void init(Context context, int sdkAppId) {
        initSdk(context, sdkAppId);
    }

    private static void initSdk(Context context, int sdkAppId) {
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(sdkAppId));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(context, sdkAppId, configs);
    }
}
