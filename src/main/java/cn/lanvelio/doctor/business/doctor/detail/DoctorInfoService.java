/*
 * Builds and sends the "doctor.specialist.info" request for one page of a doctor's data.
 */
package cn.lanvelio.doctor.business.doctor.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class DoctorInfoService extends RequestManager {
    /**
     * Returns a new instance on every call rather than a shared one.
     */
    public static DoctorInfoService getInstance() {
        return new DoctorInfoService();
    }

    public void requestDoctor(String openId, long nextId, ServiceCallback cb) {
        RequestParams requestParams = new RequestParams(
                "doctor.specialist.info");
        // Each page asks for 20 items.
        RequestParams.SignedParams paramBuilder = requestParams.params.addParam("docOpenId",(Object) openId)
                .addParam("pageSize",Integer.valueOf(20));

        // nextId is sent only when it is 0 or more; -1 asks for the first page.
        if (nextId > -1) {
            paramBuilder.addParam("nextId",Long.valueOf(nextId));
        }
        // Auth params are added after all other params, just before sending.
        paramBuilder.addAuthParams();
        sendService(requestParams, cb);
    }
}
