/*
 * Builds the two appointment calls, detail and process, each as a named RequestParams with its
 * arguments, and passes them to sendService with the given callback.
 */
package cn.lanvelio.doctor.business.studio.reservation;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class ReservationService extends RequestManager {

    void requestDetail(long appointmentId, ServiceCallback callback) {
        // The service name string selects the server method; the appointment id goes under the
        // "id" key.
        RequestParams requestParams = new RequestParams("doctor.studio.appointmentDetail");
        requestParams.params.put("id", appointmentId).build();
        sendService(requestParams, callback);
    }

    /**
     * type is sent as given; the activity passes 0 for cancel and 1 for complete.
     */
    void requestProcess(long appointmentId, int type, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.processAppointment");
        requestParams.params
                .put("id", appointmentId)
                .put("type", type)
                .build();
        sendService(requestParams, callback);
    }

}
