/*
 * Wraps the label-modify call to LabelService and turns its success JSON into a LabelSaveCallback
 * call. commitLabel builds a request tagged with COMMIT_ACTION. After the base handling, onSuccess
 * switches on that tag and reads id and name from the data object before calling onLabelSaved.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set.label;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.study.main.patient.flag.LabelService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class LabelModifyRequest extends BaseRequestCallback {
    private static final String COMMIT_ACTION = "commit_labelModify";

    protected LabelModifyRequest(String requestName, LabelSaveCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    private LabelSaveCallback callback;

    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        super.onSuccess(result);
        switch (requestName) {
            case COMMIT_ACTION:
                // Both fields must exist under data. If either is missing, getJSONObject or
                // getLong/getString throws JSONException and onLabelSaved is not called.
                long id = result.getJSONObject("data").getLong("id");
                String name = result.getJSONObject("data").getString("name");
                callback.onLabelSaved(id, name);
                break;
        }
    }

    public static void commitLabel(String flagName, Long flagId, int modifyType, final LabelSaveCallback callback) {
       LabelService.create().modifyLabel(flagName, flagId, modifyType, null,
                new LabelModifyRequest(COMMIT_ACTION, callback));
    }
}
