/*
 * Sends statistics requests for app opens, usage time and home tab clicks through the inherited
 * sendService, using one lazily created shared instance. The usage-time and tab reports ignore
 * every outcome. Only the app-open callback acts on the response: it saves the chat interval, auth
 * sample and red-packet settings to preferences. It may also show a red-packet popup on the main
 * screen.
 */
package cn.lanvelio.doctor.business.common;

import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计请求管理类
 *
 */
public class CommonStatisticsSender extends RequestManager {
    /** 单例 */
    private static volatile CommonStatisticsSender instance = null;

    private CommonStatisticsSender() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. The second check, inside the lock, stops two threads that both saw null from each
     * creating one.
     */
    public static CommonStatisticsSender getInstance() {
        if (instance == null) {
            synchronized (CommonStatisticsSender.class) {
                if (instance == null) {
                    instance = new CommonStatisticsSender();
                }
            }
        }
        return instance;
    }

    /**
     * app打开统计(doctor.app.open)
     */
    public void reportAppOpen() {
        RequestParams params = new RequestParams("doctor.app.open");
        params.params.build();
        sendService(params, new ServiceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Keys are read in order. If qchatTimes or showVisit is missing, a
                    // JSONException ends the handler, and every later setting keeps its old value.
                    String qchatTimes = data.getString("qchatTimes");
                    // 设置im消息后面需要跟的最小时间
                    if (!TextUtils.isEmpty(qchatTimes)) {
                        PrefsHelper.getInstance().saveString("global_imchat_interval_time", qchatTimes,
                                false);
                    }
                    if (!data.isNull("sample")) {
                        String sample = data.getJSONObject("sample").toString();
                        PrefsHelper.getInstance().saveString("authSample", sample, false);
                    }
                    // showVisit is stored unchanged under the global_no_need_show_red_packet_tip
                    // key.
                    boolean showVisit = data.getBoolean("showVisit");
                    PrefsHelper.getInstance().saveBoolean("global_no_need_show_red_packet_tip", showVisit, true);
                    // The picture value is saved before the popup check, so it is kept even when
                    // no popup shows. The popup requires a current MainActivity that is not
                    // finishing and whose shouldShowRedPacket returns true.
                    if (!data.isNull("visitPic")) {
                        BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
                        String visitPic = data.getString("visitPic");
                        PrefsHelper.getInstance().saveString("global_red_packet_pic", visitPic, true);
                        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity && ((MainActivity) activity).shouldShowRedPacket()) {
                            ((MainActivity) activity).showRedPacketPopup();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 上报app使用时长(doctor.app.useTimeAdd)
     * @param useTime 使用时长
     */
    public void reportAppUsedTimes(int useTime) {
        RequestParams params = new RequestParams("doctor.app.useTimeAdd");
        // useTime is sent as given under the lower-case key usetime.
        params.params.put("usetime", useTime).build();
        sendService(params, new ServiceCallback() {
            // All three callbacks are empty, so a failed usage report is silently dropped.
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 上报主页tab点击(doctor.app.tabHisAdd)
     * @param type 类型,参考主页中的type
     */
    public void homeTabDot(String type) {
        RequestParams params = new RequestParams("doctor.app.tabHisAdd");
        // The type string is sent unchanged; like the usage report, every outcome is ignored.
        params.params.put("type", (Object) type).build();
        sendService(params, new ServiceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
