/*
 * Loads the user's studio list and submits member status changes, reporting results to a
 * JoinWorkbenchView. Each call creates a request tagged "init" or "commit", and onSuccess runs the
 * base handling first. For "init" it parses the "data" field as a JSON array of JoinWorkbenchBean
 * and calls onListLoaded only if parsing gives a non-null list. For "commit" it calls
 * onCommitSuccess without reading the body.
 */
package cn.lanvelio.doctor.business.workroom.workbench;

import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinWorkbenchRequest extends BaseRequestCallback {

    private JoinWorkbenchView callback;
    protected JoinWorkbenchRequest(String requestName, JoinWorkbenchView callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "init":
                // org.json's getString throws JSONException when "data" is absent. An empty array
                // reaches the view as an empty list, which it shows as the empty state.
                List<JoinWorkbenchBean> list = JSON.parseArray(response.getString("data"), JoinWorkbenchBean.class);
                if (list != null) {
                    callback.onListLoaded(list);
                }
                break;
            case "commit":
                callback.onCommitSuccess();
                break;
        }
    }

    public static void loadJoinList(int type, JoinWorkbenchView callback) {
        WorkroomService.create().loadMyList(type, new JoinWorkbenchRequest("init", callback));
    }

    /**
     * groupId is the studio id, type is the new status code, and memberId identifies the member
     * entry.
     */
    public static void commitMemberStatus(Long groupId, int type, Long memberId,JoinWorkbenchView callback) {
        WorkroomService.create().changeMember(groupId, type, memberId,new JoinWorkbenchRequest("commit", callback));
    }
}
