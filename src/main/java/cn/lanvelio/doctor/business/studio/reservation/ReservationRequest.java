/*
 * Adapts network callbacks for the appointment screen. Each request object carries a name, "init"
 * or "commit", and onSuccess uses it to choose which ReservationView method to call. One static
 * ReservationService sends every request.
 */
package cn.lanvelio.doctor.business.studio.reservation;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.studio.ReservationDetail;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class ReservationRequest extends BaseRequestCallback {

    /**
     * Created once when the class is initialised and shared by all requests.
     */
    static ReservationService service = new ReservationService();

    RequestListener callback;

    ReservationRequest(@NonNull String requestName, @NonNull RequestListener callback) {
        super(callback);
        // requestName is a base-class field. It must be "init" or "commit" for onSuccess to call
        // back; any other name gets no callback.
        this.requestName = requestName;
        this.callback = callback;
    }

    static void loadDetail(long appointmentId, ReservationView callback) {
        service.requestDetail(appointmentId, new ReservationRequest("init", callback));
    }

    static void processReservation(long appointmentId, int type, ReservationView callback) {
        service.requestProcess(appointmentId, type, new ReservationRequest("commit", callback));
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base class handles the response first; the view is called only after it returns.
        super.onSuccess(response);
        switch (requestName) {
            // The reply's "data" field is parsed by fastjson into a ReservationDetail before it is
            // handed to the view.
            case "init":
                ((ReservationView) callback).onDetailLoaded(JSON.parseObject(response.getString("data"), ReservationDetail.class));
                break;
            case "commit":
                ((ReservationView) callback).onCommitSuccess();
                break;
        }
    }
}
