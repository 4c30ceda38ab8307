/*
 * Sends named API requests for the live room through RequestManager.sendService, with results
 * going to the ServiceCallback passed in. The first four requests check the network first and,
 * when offline, send code 3 with the no_network string to the callback and return without sending.
 * The two report methods and requestTopPeople send without that check. getInstance builds a new
 * object on each call.
 */
package cn.lanvelio.doctor.business.study.live;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;

public class LiveRequestService extends RequestManager {

    public static LiveRequestService getInstance() {
        return new LiveRequestService();
    }

    /* 课程直播详情 */
    public void requestLiveDetail(String courseOpenId, ServiceCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
            return;
        }

        // API method doctor.college.getLiveDetail, keyed by the course open id.
        RequestParams parameters = new RequestParams("doctor.college.getLiveDetail");
        parameters.params.put("courseOpenId", courseOpenId).build();
        sendService(parameters, callback);
    }

    /* 相关课程列表 */
    public void requestAlbumList(LiveAlbumRequest request, ServiceCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
            return;
        }

        // Sends the course open id with the page number and size from the request.
        RequestParams parameters = new RequestParams("doctor.album.list");
        parameters.params.put("courseOpenId", request.getCourseOpenId())
                .put("pageNum", request.getPageNum())
                .put("pageSize", request.getPageSize())
                .build();
        sendService(parameters, callback);
    }

    /* 课程分片 */
    public void requestLiveSlices(String courseOpenId, ServiceCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
            return;
        }

        // The course id is sent as groupId, with opt fixed to "course".
        RequestParams parameters = new RequestParams("doctor.live.slices");
        parameters.params
                .put("groupId", courseOpenId)
                .put("opt", "course")
                .build();
        sendService(parameters, callback);
    }

    /* live mind */
    public void requestLiveMind(String refOpenId, int opt, ServiceCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
            return;
        }

        // refType is fixed to "course"; opt is passed through as given.
        RequestParams parameters = new RequestParams("doctor.live.mind");
        parameters.params
                .put("refOpenId", refOpenId)
                .put("refType", "course")
                .put("opt", opt)
                .build();
        sendService(parameters, callback);
    }

    /* im group callback */
    public void reportGroupCallback(String sessionId, String callbackCommand) {
        // Fire-and-forget: there is no network check and the callback is null, so no result is
        // delivered.
        RequestParams parameters = new RequestParams("doctor.imcloud.groupCallback");
        parameters.params.put("groupId", sessionId).put("opt", callbackCommand).build();
        sendService(parameters, null);
    }

    /* live time record */
    public void reportLiveTime(String courseOpenId, String uuid, int type, ServiceCallback callback) {
        // Each parameter is put separately before build(); type is passed through unchanged.
        RequestParams parameters = new RequestParams("doctor.app.liveTimeRecord");
        parameters.params.put("courseOpenId", courseOpenId);
        parameters.params.put("uuid", uuid);
        parameters.params.put("type", type);
        parameters.params.build();
        sendService(parameters, callback);
    }

    /* top people */
    public void requestTopPeople(String courseOpenId, ServiceCallback callback) {
        // The course id is sent as refOpenId.
        RequestParams parameters = new RequestParams("doctor.college.topPeople");
        parameters.params.put("refOpenId", courseOpenId);
        parameters.params.build();
        sendService(parameters, callback);
    }
}
