/*
 * Sends feedback text and image URLs through CenterApi and turns the callbacks into
 * FeedbackEventResult events on the default EventBus. onStart posts ret 4, onSuccess posts ret 0
 * with the response "msg" as content, and onFailed posts the error code and message. Subscribers
 * read ret to decide whether to show loading, close the page, or re-enable input.
 */
package cn.lanvelio.doctor.business.center.feedback;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 提交意见反馈逻辑
 */
public class FeedbackSubmitter implements ServiceCallback {


    public void submit(String content, ArrayList<String> imagePaths) {
        CenterApi centerApi = new CenterApi();
        centerApi.submitFeedback(content, imagePaths, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            FeedbackEventResult result = new FeedbackEventResult();
            // If "msg" is missing, the JSONException is printed and no ret 0 event is posted, so
            // subscribers never see success for this response.
            String msg = json.getString("msg");
            result.setRet(0);
            result.setContent(msg);
            EventBus.getDefault()
                    .post(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        FeedbackEventResult result = new FeedbackEventResult();
        result.setRet(errorCode);
        result.setMsg(errorMsg);
        EventBus.getDefault()
                .post(result);
    }

    @Override
    public void onStart() {
        FeedbackEventResult result = new FeedbackEventResult();
        // Ret 4 is the "started" signal that subscribers use to show the loading dialog.
        result.setRet(4);
        EventBus.getDefault()
                .post(result);
    }

}
