/*
 * Shows the member list of one studio and opens the workbench page of a tapped member. initData
 * reads the studio id from the arguments and asks TeamMemberLoader for members. The loader then
 * calls showTeamMembers, which refills the same list the adapter was built on. Without arguments
 * no request is made. Tapping a member either opens that member's own studio or shows a toast when
 * the member has none.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info.team;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.StudioMember;
import cn.lanvelio.doctor.business.workroom.workbench.info.WorkbenchInfoFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;

/**
 * 功能说明： 工作室组员列表
 */
public class TeamMemberFragment extends BaseFragment implements TeamMemberView, GroupedRecyclerAdapter
        .OnItemClickListener<StudioMember> {

    public static final String TAG = "TeamMemberFragment";
    public static final String STUDIO_ID_KEY = "studioId";


    private LYRecyclerView recyclerView;
    private TeamMemberAdapter adapter;
    /**
     * Shared with the adapter, so it must be changed in place rather than replaced.
     */
    private ArrayList<StudioMember> members = new ArrayList<>();
    private long studioId;

    public TeamMemberFragment() {
        super(R.layout.common_list_fragment_layout);
    }

    @Override
    public void initView() {
        ViewTitle viewTitle = viewHelper.getView(R.id.title);
        viewTitle.setCenterText(getResources().getString(R.string.studio_team_member_list));

        recyclerView = viewHelper.getView(R.id.body);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeamMemberAdapter(getContext(), members, (R.layout.my_team_item_layout));
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        recyclerView.setEmptyDataPromptString(getString(R.string.event_data_empty_list_message));

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is missing, and that id is still sent.
            studioId = bundle.getLong(TeamMemberFragment.STUDIO_ID_KEY);
            TeamMemberLoader.loadTeamMembers(studioId, this);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void showTeamMembers(ArrayList<StudioMember> studioMembers) {
        // Clear then add keeps the adapter's reference valid; the whole list is then redrawn.
        members.clear();
        members.addAll(studioMembers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, StudioMember member) {
        // Members without their own studio get a toast instead of navigation.
        if (member.myStudioId == null) {
            showToastShort("该医生暂未开通工作室");
        } else {
            WorkbenchInfoFragment infoFragment = new WorkbenchInfoFragment();
            Bundle bundle = new Bundle();
            // Opens the member's own studio, passed with the same argument keys
            // MoreWorkbenchFragment uses for WorkbenchInfoFragment.
            bundle.putLong("studioId", member.myStudioId);
            bundle.putString("studioDocOpenId", member.docOpenId);
            infoFragment.setArguments(bundle);
            FragmentNavigator.addFragmentWithTransition(getFragmentManager(), infoFragment, "WorkbenchInfoFragment");
        }
    }
}
