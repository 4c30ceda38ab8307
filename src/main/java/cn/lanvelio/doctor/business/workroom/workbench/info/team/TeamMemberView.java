/*
 * Callback interface a member request reports to; showTeamMembers receives the parsed member list.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info.team;

import cn.lanvelio.doctor.business.model.workbench.StudioMember;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface TeamMemberView extends RequestListener {

    void showTeamMembers(ArrayList<StudioMember> studioMembers);
}
