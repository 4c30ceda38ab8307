/*
 * Sends a new referral through addReferral. When the response succeeds, it runs the base handling
 * and then calls the view's onCommitSuccess.
 */
package cn.lanvelio.doctor.business.workroom.referral.create;

import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralCommitCallback extends BaseRequestCallback {
    private CreateReferralView commitView;

    /**
     * Protected, so instances come only from commitReferral.
     */
    protected ReferralCommitCallback(String method, CreateReferralView listener) {
        super(listener);
        this.requestName = method;
        this.commitView = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);

        switch (requestName) {
            // commitReferral sets the only request name used here, "commit".
            case "commit":
                commitView.onCommitSuccess();
                break;
            default:
                break;
        }
    }

    public static void commitReferral(CreateReferralRequest request, CreateReferralView view) {
        WorkroomService.create().addReferral(request, new ReferralCommitCallback("commit", view));
    }
}
