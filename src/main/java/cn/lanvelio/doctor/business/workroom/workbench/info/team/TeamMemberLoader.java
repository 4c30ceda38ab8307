/*
 * Requests a studio's member list and passes the parsed members to a TeamMemberView.
 * loadTeamMembers tags the request "init", and onSuccess parses the data field as a StudioMember
 * array only for that tag. A null parse result reaches no view method.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info.team;

import cn.lanvelio.doctor.business.model.workbench.StudioMember;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMemberLoader extends BaseRequestCallback {

    private TeamMemberView callback;

    protected TeamMemberLoader(String action, TeamMemberView callback) {
        super(callback);
        this.requestName = action;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);

        switch (requestName) {
            case "init":
                // getString turns the data value into text for fastjson; org.json throws
                // JSONException if the key is missing.
                List<StudioMember> studioMembers = JSON.parseArray(jsonObject.getString("data"), StudioMember.class);
                if (studioMembers != null) {
                    callback.showTeamMembers((ArrayList<StudioMember>) studioMembers);
                }
            default:

                break;
        }
    }

    public static void loadTeamMembers(Long studioId, TeamMemberView view) {
        WorkroomService.create().loadMembers(studioId, new TeamMemberLoader("init", view));
    }

}
