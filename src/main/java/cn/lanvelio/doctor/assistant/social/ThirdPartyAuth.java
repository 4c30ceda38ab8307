/*
 * Sets the WeChat and QQ keys, then asks the share SDK for the user's profile on a platform. On
 * success it keeps the platform uid and a type code in static fields and logs in through
 * LoginResponseHandler, with the profile packed into a CodeRequestParams. A failure or cancel only
 * shows a toast. deleteAuth drops the SDK's stored authorization for a platform without touching
 * the static fields.
 */
package cn.lanvelio.doctor.assistant.social;

import android.app.Activity;
import android.widget.Toast;

import cn.lanvelio.doctor.assistant.login.LoginResponseHandler;
import cn.lanvelio.doctor.assistant.login.request.CodeRequestParams;
import cn.lanvelio.doctor.constants.Constants;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat and QQ sign-in through the share SDK. An authorized account logs in with
 * frame.account.thirdLogin (flag 5385); the account stays in thirdOpenId and thirdType so that a
 * reply asking to bind registers it with the new phone number.
 */
public class ThirdPartyAuth {

    /** 第三方返回类型: 1 qq, 3 wechat */
    public static final String TYPE_QQ = "1", TYPE_WECHAT = "3";

    /** The last authorized account: its id on the platform and the platform type. */
    public static String thirdOpenId;
    /**
     * Static, so both outlive the activity; each successful authorization overwrites them and
     * nothing here clears them.
     */
    public static String thirdType;

    public static void configPlatforms() {
        PlatformConfig.setWeixin(Constants.WECHAT_APP_ID, Constants.WECHAT_APP_SECRET);
        PlatformConfig.setQQZone(Constants.QQ_APP_ID, "");
    }

    public static void authorize(final Activity activity, final SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Taken from the SDK's profile map; a map without "uid" leaves thirdOpenId null.
                thirdOpenId = data.get("uid");
                // Any platform other than QQ is recorded as WeChat, so WEIXIN gives "3".
                thirdType = media == SHARE_MEDIA.QQ ? TYPE_QQ : TYPE_WECHAT;
                // AccountService.thirdLogin reads these getters by position: mobile=thirdOpenId,
                // verifyCode=thirdType, sessionId=nick, deviceId=head, token=sex, channel=country,
                // signature=province, type=city.
                CodeRequestParams params = new CodeRequestParams();
                params.setMobile(thirdOpenId);
                params.setVerifyCode(thirdType);
                params.setSessionId(data.get("name"));
                params.setDeviceId(data.get("iconurl"));
                // Gives "1" only for the exact text 男 (male); any other or missing gender gives
                // "0".
                params.setToken("男".equals(data.get("gender")) ? "1" : "0");
                params.setChannel(data.get("country"));
                params.setSignature(data.get("province"));
                params.setType(data.get("city"));
                // The login starts straight from the SDK callback, with 5385 as the handler's
                // flag.
                new LoginResponseHandler(5385).thirdLogin(params);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                // Failure and cancel only toast; thirdOpenId and thirdType keep their earlier
                // values.
                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(activity, "授权已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void deleteAuth(Activity activity, SHARE_MEDIA platform) {
        // No listener is given, so the outcome of the removal is not observed.
        UMShareAPI.get(activity).deleteOauth(activity, platform, null);
    }
}
