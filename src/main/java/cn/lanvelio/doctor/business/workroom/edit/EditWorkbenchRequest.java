/*
 * Sends studio name or introduction updates and reports success to the edit view. Both updates are
 * tagged "commit", so for either one, onSuccess calls onSaved after the base handling without
 * reading any response data.
 */
package cn.lanvelio.doctor.business.workroom.edit;

import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EditWorkbenchRequest extends BaseRequestCallback {

    private EditWorkbenchView callback;

    protected EditWorkbenchRequest(String requestName, EditWorkbenchView callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "commit":
                callback.onSaved();
                break;
        }
    }

    /**
     * groupId receives the studio id taken from the fragment arguments; the long value is boxed to
     * Long.
     */
    public static void updateName(Long groupId, String name, EditWorkbenchView callback) {
        WorkroomService.create().updateStudioName(groupId, name, new EditWorkbenchRequest("commit", callback));
    }

    public static void updateIntro(Long groupId, String intro, EditWorkbenchView callback) {
        WorkroomService.create().updateStudioIntroduce(groupId, intro, new EditWorkbenchRequest("commit", callback));
    }
}
