/*
 * Adapts network callbacks for the certification service into AuthCallback calls. Each static
 * helper builds a fresh AuthRequest tagged with a request name, and onSuccess and onFailed use
 * that name to choose the callback. "init" results are parsed into CertificationImages, referrer
 * checks report through onCheckResult on both success and failure, and commits report success
 * only.
 */
package cn.lanvelio.doctor.assistant.auth;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.certification.CertificationImages;
import cn.lanvelio.doctor.business.model.certification.DoctorCertificationInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class AuthRequest extends BaseRequestCallback {
    public static final String COMMIT_CHECK_TYPE = "commit_check";
    private AuthCallback callback;

    protected AuthRequest(String requestName, AuthCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        // super.onSuccess runs first; the name then selects the callback, and unknown names are
        // ignored.
        switch (this.requestName) {
            case "init":
                CertificationImages result = JSON.parseObject(json.get("data").toString(), CertificationImages.class);
                // A null result from parsing "data" is dropped without calling onInitData.
                if(result != null) {
                    callback.onInitData(result);
                }
                break;
            case COMMIT_CHECK_TYPE:
                callback.onCheckResult(0, "");
                break;
            case "commit":
                callback.onCommitSuccess();
                break;
            default:
                break;
        }
    }
    @Override
    public void onFailed(int statusCode, String errorMessage) {
        // Referrer-check failures pass the server status code on, so the screen can tell -1 apart
        // from other codes; every other failure is left to the base handling.
        if (COMMIT_CHECK_TYPE.equals(this.requestName)) {
            callback.onCheckResult(statusCode, errorMessage);
        } else {
            super.onFailed(statusCode, errorMessage);
        }
    }

    public static void commit(DoctorCertificationInfo model, AuthCallback cb) {
        AuthService.newInstance().uploadAuthInfo(model, new AuthRequest("commit", cb));
    }

    public static void init(AuthCallback cb) {
        AuthService.newInstance().requestAuthInfo(new AuthRequest("init", cb));
    }
    public static void checkReferrer(String invitationCode, AuthCallback cb) {
        AuthService.newInstance().checkReferrer(invitationCode, new AuthRequest(COMMIT_CHECK_TYPE, cb));
    }
}
