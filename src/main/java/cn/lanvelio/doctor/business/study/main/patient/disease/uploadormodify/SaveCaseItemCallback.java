/*
 * Turns the outcome of the save request into one onSaveResult call on the view: 0 after success,
 * the error code after failure. submit creates a callback named commit and hands it, with the
 * params, to a new SaveCaseItemService.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class SaveCaseItemCallback extends BaseRequestCallback {
    private UploadOrModifyView listener;

    protected SaveCaseItemCallback(String requestName, UploadOrModifyView listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handling always runs first. Only the commit request name then reaches the view,
        // so any other name gets the base handling alone.
        super.onSuccess(response);
        switch (this.requestName) {
            case "commit":
                listener.onSaveResult(0);
                break;
        }
    }

    @Override
    public void onFailed(int errCode, String errMessage) {
        super.onFailed(errCode, errMessage);
        switch (this.requestName) {
            case "commit":
                listener.onSaveResult(errCode);
                break;
        }
    }

    public static void submit(CaseSaveParams params, UploadOrModifyView listener) {
        SaveCaseItemCallback callback = new SaveCaseItemCallback("commit", listener);
        SaveCaseItemService.newInstance().save(params, callback);
    }
}
