/*
 * `Handler` that turns response messages into `ServiceCallback` calls: `what` selects the outcome
 * and `obj` carries a `JSONObject` on success or a `String` message otherwise. Some codes also
 * trigger app-wide effects: a network toast, a denial dialog, or logout and a jump to login on
 * token expiry. The listener is set through `setListener` and may be null, in which case only
 * those side effects run.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.json.JSONObject;

public class ResponseHandler extends Handler {
    /**
     * 未知错误
     */
    public static final int CODE_ERROR_UNKNOWN = -1;
    /**
     * token过期
     */
    public static final int CODE_TOKEN_EXPIRED = -2;
    /**
     * 网络异常
     */
    public static final int CODE_NETWORK_ERROR = -3;
    /**
     * 弹窗错误
     */
    public static final int CODE_ERROR_DIALOG = -4;
    /**
     * 弹窗提示
     */
    public static final int CODE_ERROR_ALERT = -5;
    /**
     * 服务端返回错误
     */
    public static final int CODE_ERROR_SERVER = -6;
    /**
     * 自定义服务端异常
     */
    public static final int CODE_ERROR_CUSTOM = -11;

    /**
     * 返回成功
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 失败1
     */
    public static final int CODE_FAILED_1 = 1;
    /**
     * 失败2
     */
    public static final int CODE_FAILED_2 = 2;
    /**
     * 失败3
     */
    public static final int CODE_FAILED_3 = 3;
    /**
     * 开始任务
     */
    public static final int CODE_START = 4;

    /**
     * Codes 5 to 7 have no case of their own in `handleMessage`, so they fall to the default
     * branch.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;

    /**
     * 高位
     */
    public static final int MASK_FLAGS_HIGH = 0x0006 << 16;
    /**
     * 低位
     */
    public static final int MASK_FLAGS_LOW = 0x0000FFFF;

    /**
     * 超时
     */
    public static final int CODE_TIMEOUT = 700;

    /**
     * token过期处理的最小间隔（秒）
     */
    private static final int TOKEN_CHECK_INTERVAL = 60;

    private ServiceCallback listener;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String errMsg = null;
        switch (msg.what) {
            case CODE_SUCCESS:
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (listener != null) {
                    try {
                        listener.onSuccess(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CODE_FAILED_1:
                // A non-String `obj` here throws a `ClassCastException`; only the default branch
                // checks the type.
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_FAILED_1, errMsg);
                }
                break;
            case CODE_FAILED_2:
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_FAILED_2, errMsg);
                }

                break;
            case CODE_FAILED_3:
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_FAILED_3, errMsg);
                }
                break;
            case CODE_ERROR_UNKNOWN:
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_ERROR_UNKNOWN, errMsg);
                }
                break;
            case CODE_NETWORK_ERROR:
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_NETWORK_ERROR, errMsg);
                }
                // With `defaultType` 1 the server-supplied message is toasted; otherwise a fixed
                // bad-network string is used. The toast appears even with no listener.
                if (AppConstants.defaultType == 1) {
                    ToastHelper.show(BaseApplication.getInstance().getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                } else {
                    ToastHelper.showResource(BaseApplication.getInstance().getApplicationContext(), R.string.bad_network, Toast.LENGTH_SHORT);
                }

                break;
            case CODE_ERROR_DIALOG:
            case CODE_ERROR_ALERT:
                // These two codes only show the dialog; the listener is not notified.
                PopupHelper.showVisitDenyDialog((String)msg.obj);
                break;
            case CODE_TOKEN_EXPIRED:
                long lastTime = PrefsHelper.getInstance().getLong("token_out_date_handle_time", 0);
                // token过期检查
                if (lastTime == 0 || System.currentTimeMillis() - lastTime > TOKEN_CHECK_INTERVAL * 1000L) {
                    BaseActivity currentActivity = BaseApplication.getInstance().getCurrentActivity();
                    // Nothing is done while the current screen is already login or is finishing,
                    // and the timestamp is then left unchanged, so the next expiry tries again.
                    if (currentActivity != null && !currentActivity.isFinishing() && !(currentActivity instanceof LoginActivity)) {
                        PrefsHelper.getInstance().saveLong("token_out_date_handle_time", System.currentTimeMillis(), false);
                        BaseApplication.getInstance().logout();
                        ToastHelper.showResource(BaseApplication.getInstance(), R.string.token_out_date, Toast.LENGTH_SHORT);
                        currentActivity.openActivity(LoginActivity.class);
                    }
                }
                // The listener is told about the expiry in every case, even when logout was
                // throttled.
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_TOKEN_EXPIRED, errMsg);
                }
                break;

            case CODE_START:
                if (listener != null) {
                    listener.onStart();
                }
                break;
            case CODE_TIMEOUT:
                errMsg = (String) msg.obj;
                if (listener != null) {
                    listener.onFailed(CODE_TIMEOUT, errMsg);
                }
                break;
            case CODE_ERROR_SERVER:
            default:
                // A missing or non-String `obj` becomes an empty string, and the raw `what` code
                // is passed on.
                errMsg = msg.obj instanceof String ? (String) msg.obj : null;
                if (errMsg == null) {
                    errMsg = "";
                }
                if (listener != null) {
                    listener.onFailed(msg.what, errMsg);
                }
                break;
        }
    }

    public void setListener(ServiceCallback listener) {
        this.listener = listener;
    }
}
