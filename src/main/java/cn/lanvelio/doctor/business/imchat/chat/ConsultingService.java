/*
 * Each method builds RequestParams for one named doctor studio service, adds its parameters and
 * passes them with the caller's callback to the inherited sendService.
 */
package cn.lanvelio.doctor.business.imchat.chat;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ConsultingService extends RequestManager{

    public void requestOpenId(String openId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.consultingpage");
        params.params.put("toOpenId", (Object) openId).build();
        sendService(params, callback);
    }
    public void finishConsulting(long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.consultingFinish");
        params.params.put("id", id).build();
        sendService(params, callback);
    }

    public void loadMessageList(String toUser,long id,ServiceCallback callback){
        RequestParams params=new RequestParams("doctor.studio.consultingmsglist");
        // Sort and page size are fixed, so with id -1 only these three go out, while id 57 also
        // adds nextId 57.
        params.params.put("toUser",(Object) toUser).put("sort",0).put("pageSize",10);
        // -1 means no paging cursor: load from the start
        if(id!=-1) params.params.put("nextId",id);
        // Build runs after the optional nextId put, so the cursor is included when present.
        params.params.build();
        sendService(params,callback);
    }
}
