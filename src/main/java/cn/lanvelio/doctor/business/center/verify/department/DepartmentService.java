/*
 * Sends the request named "doctor.hosdept.list" through RequestManager and passes the given
 * callback along to receive the response.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class DepartmentService extends RequestManager {
    void requestDepartments(ServiceCallback listener){
        RequestParams params = new RequestParams("doctor.hosdept.list");
        // The parameters are built without adding any values of their own.
        params.params.build();
        sendService(params,listener);
    }
}
