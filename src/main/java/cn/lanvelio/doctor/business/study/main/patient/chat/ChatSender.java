/*
 * Posts one chat message through PatientApi and reports the outcome to a StatusCallback with type
 * 0. A reply counts as complete only after its data object yields an id that parses as a Long. A
 * failed request reports onError and shows the server's message as a toast.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import android.widget.Toast;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.ui.base.StatusCallback;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class ChatSender implements ServiceCallback {

    private StatusCallback callback;

    public ChatSender() {
    }

    public ChatSender(StatusCallback callback) {
        this.callback = callback;
    }

    private ChatMessageRequest request;

    /**
     * Each call starts a separate API request, and ChatFragment's sending flag is what keeps taps
     * from stacking them.
     */
    public void send(ChatMessageRequest request) {
        this.request = request;
        PatientApi api = new PatientApi();
        api.addChatMessage(request, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            JSONObject data = result.getJSONObject("data");
            // The reply must carry a message id; otherwise the send is not reported as complete.
            JSON.parseObject(data.get("id").toString(), Long.class).longValue();
            callback.onComplete(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        callback.onError(0, errorMessage);
        ToastHelper.show(BaseApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT);
    }

}
