/*
 * Builds the "doctor.batchlive.detail" request, which carries only the meeting open id, and sends
 * it through the inherited sendService to the given callback.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class BatchLiveService extends RequestManager {

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static BatchLiveService create() {
        return new BatchLiveService();
    }

    // 查询批次直播
    public void fetchMeetingSchedule(String meetingOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.batchlive.detail");
        params.params.put("meetingOpenId",(Object) meetingOpenId).build();
        sendService(params, callback);
    }
}
