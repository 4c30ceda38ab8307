/*
 * Sends either a check-info fetch or a message delete and routes a successful response to the
 * matching CheckInfoCallback method. Each static entry point builds a new request whose tag is
 * stored in requestName, and onSuccess switches on that tag, so a tag and its case label must
 * match exactly.
 */
package cn.lanvelio.doctor.business.center.message;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInfoRequest extends BaseRequestCallback {

    private CheckInfoCallback callback;
    private static final String DELETE_MESSAGE_TYPE = "deleteMessage_commit";

    protected CheckInfoRequest(String tag, CheckInfoCallback callback) {
        super(callback);
        this.requestName = tag;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // A tag other than the two handled ones gets only the base-class handling, and the
        // callback hears nothing.
        switch (requestName) {
            case "commit":
                // Only the "data" object is parsed; if the response lacks it, getJSONObject throws
                // JSONException, which leaves onSuccess before onCheckInfoLoaded runs.
                CheckInfoModel checkInfoModel = JSON.parseObject(response.getJSONObject("data").toString(),
                        CheckInfoModel.class);
                this.callback.onCheckInfoLoaded(checkInfoModel);
                break;
            case DELETE_MESSAGE_TYPE:
                this.callback.onDeleteMessageSuccess();
                break;
            default:
                break;
        }
    }

    public static void requestCheckInfo(CheckInfoCallback callback) {
        PatientApi.newInstance().fetchInformationCheck(new CheckInfoRequest("commit", callback));
    }

    public static void requestDeleteMessage(long id, int category, CheckInfoCallback callback) {
        CenterApi centerApi = new CenterApi();
        // The delete goes through a fresh CenterApi, while the fetch goes through PatientApi; both
        // use the same tag-dispatching callback.
        centerApi.deleteMessage(id, category, new CheckInfoRequest(DELETE_MESSAGE_TYPE, callback));
    }
}
