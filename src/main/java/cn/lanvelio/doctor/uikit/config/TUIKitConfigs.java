/*
 * Carries the three settings objects as given, with no checks. Each setter returns this so calls
 * chain, as in new TUIKitConfigs().setSdkConfig(c).setGeneralConfig(g).
 */
package cn.lanvelio.doctor.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

/**
 * The chat kit's settings: the IM SDK's, the general ones and the custom faces.
 */
public class TUIKitConfigs {
    /**
     * All three stay null until set, and their getters return null until then.
     */
    private TIMSdkConfig sdkConfig;
    private GeneralConfig generalConfig;
    private CustomFaceConfig customFaceConfig;

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public TUIKitConfigs setSdkConfig(TIMSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        return this;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public TUIKitConfigs setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
        return this;
    }

    public CustomFaceConfig getCustomFaceConfig() {
        return customFaceConfig;
    }

    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig customFaceConfig) {
        this.customFaceConfig = customFaceConfig;
        return this;
    }
}
