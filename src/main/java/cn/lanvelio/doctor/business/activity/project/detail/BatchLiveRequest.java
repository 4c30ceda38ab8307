/*
 * Fetches the live schedule of one meeting and hands it back as a list of LiveBean. The static
 * helper sends the request through an instance tagged "commit". onSuccess parses the response's
 * "data" array only for that tag, then passes the list to the listener.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchLiveRequest extends BaseRequestCallback {

    LiveListCallback callback;

    BatchLiveRequest(String name, LiveListCallback callback) {
        super(callback);
        this.requestName = name;
        this.callback = callback;
    }
    // 查询批次直播
    public static void requestMeetingSchedule(String meetingOpenId, LiveListCallback callback) {
        // Each call builds a fresh service and a fresh callback, so the tag and the listener
        // belong to this request alone.
        BatchLiveService.create().fetchMeetingSchedule( meetingOpenId,new BatchLiveRequest("commit", callback));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "commit":
                List<LiveBean> liveBeans = JSON.parseArray(response.getString("data"),LiveBean.class);
                callback.onScheduleLoaded(liveBeans);
                break;
        }
    }

}
