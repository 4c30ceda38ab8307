/*
 * Serves as the callback for the two tag requests, tagged by requestName so that one onSuccess can
 * tell them apart. loadGroups and commitTags each create a new instance with their tag and start
 * the matching TagService call. On success, "init" parses the response's data string with fastjson
 * into categories for showGroups, and "commit" reports onCommitSuccess; any other name does
 * nothing.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import com.alibaba.fastjson.JSON;

import java.util.List;

import cn.lanvelio.doctor.business.model.doctor.DoctorCategory;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdeptRequest extends BaseRequestCallback{

    private AdeptView view;

    protected AdeptRequest(String requestName, AdeptView listener) {
        super(listener);
        // requestName is an inherited field, and its value selects the branch in onSuccess.
        this.requestName = requestName;
        this.view = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch(requestName) {
            case "init":
                // getString throws JSONException if data is absent, and the throws clause passes
                // it on to the caller.
                List<DoctorCategory> groups = JSON.parseArray(response.getString("data"), DoctorCategory.class);
                view.showGroups(groups);
                break;
            case "commit":
                view.onCommitSuccess();
                break;
            default:
                break;
        }
    }

    public static void loadGroups(AdeptView listener) {
        AdeptRequest adeptRequest = new AdeptRequest("init", listener);
        TagService.getInstance().fetchTagList(adeptRequest);
    }

    public static void commitTags(String ids, AdeptView listener) {
        AdeptRequest adeptRequest = new AdeptRequest("commit", listener);
        TagService.getInstance().updateTagIds(ids, adeptRequest);
    }
}
