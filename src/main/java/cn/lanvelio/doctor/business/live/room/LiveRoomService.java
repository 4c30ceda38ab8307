/*
 * Builds the signed request parameters for three live-room calls (room detail, status change and
 * message list), each named by its service method string, and sends them through the inherited
 * sendService.
 */
package cn.lanvelio.doctor.business.live.room;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 直播间请求类
 */

public class LiveRoomService extends RequestManager {

    /**
     * The send argument goes to the server as the flag parameter, here and in the two methods
     * below.
     */
    void requestDetail(String courseOpenID,int send,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.live.detail");
        params.params.addParam("courseOpenId", courseOpenID)
                     .addParam("flag", send)
                     .addAuthParams();
        sendService(params,callback);
    }

    void requestStatusChange(String courseOpenID,int status,int send,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.live.statusChange");
        params.params.addParam("courseOpenId", courseOpenID)
                .addParam("status", status)
                .addParam("flag", send)
                .addAuthParams();
        sendService(params,callback);
    }

    void requestMessages(String groupId,int sort,long nextId,int send,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.live.msgList");
        RequestParams.SignedParams signParams = params.params;
        signParams.addParam("groupId", groupId).addParam("flag", send);
        // A value of -1 leaves sort or nextId out; for example, sort -1 and nextId 42 send
        // groupId, flag, nextId 42 and pageSize 10.
        if (sort != -1) {
            signParams.addParam("sort",sort);
        }
        if (nextId != -1) {
            signParams.addParam("nextId",nextId);
        }
        signParams.addParam("pageSize", 10)
                  .addAuthParams();

        sendService(params,callback);
    }
}
