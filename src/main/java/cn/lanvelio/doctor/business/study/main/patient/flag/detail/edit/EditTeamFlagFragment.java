/*
 * Edits one label's name and members, or creates a new label when no label id arrives in the
 * arguments (labelId then stays -1). In edit mode, initData loads the members through
 * EditTeamFlagRequest.loadEdit and onPatientsLoaded fills the avatar grid; in create mode the grid
 * starts from the local patients list. Members are removed through a confirm dialog. An ArrayList
 * of patients posted on EventBus replaces the grid contents. The save button sends opt 2 (rename)
 * or opt 1 (create with member openIds). Replies come back through EditTeamFlagView and post
 * RefreshTeamEvent, so the label list reloads.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewRound;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.RefreshTeamEvent;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.select.PatientSelectFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组标签编辑框界面
 */
public class EditTeamFlagFragment extends BaseFragment implements
        MultiImageViewRound.OnItemClickListener, EditTeamFlagView, ViewTitle.OnRightTitleClickListener {

    public static final String FRAGMENT_TAG = "EditTeamFlagFragment";
    public static final String ARG_TEAM_NAME = "team_name";
    public static final String ARG_TEAM_LABEL_ID = "team_label_id";
    /**
     * This is the number of avatars per grid row. The row count is size / COLUMN_COUNT + 1, so 5
     * members give 1 row and 6 members give 2.
     */
    public static final int COLUMN_COUNT = 6;
    private String teamName;
    private MultiImageViewRound imageGrid;
    /**
     * Screen width minus twice spaceX7, handed to the grid in setList. For example, a 1080 px
     * screen with a 40 px spaceX7 gives 1000.
     */
    private int itemWidth;
    private ViewTitle titleBar;
    private long labelId = -1; // "-1"的话是创建新分组
    private ArrayList<MyPatientModel.PatientList> patients = new ArrayList<>();
    /**
     * Holds the members confirmed for removal; onSaveSuccess subtracts them from patients before
     * redrawing.
     */
    private ArrayList<MyPatientModel.PatientList> removedPatients = new ArrayList<>();

    public EditTeamFlagFragment() {
        super(R.layout.edit_team_flag_fragment_layout);
    }

    @Override
    public void initView() {
        itemWidth = ScreenUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.spaceX7) * 2;
        imageGrid = viewHelper.findView(R.id.grid_head);
        titleBar = viewHelper.findView(R.id.view_title);

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            teamName = bundle.getString(ARG_TEAM_NAME);
            // The -1 default also applies when the key is absent, so a bundle carrying only a name
            // still opens in create mode.
            labelId = bundle.getLong(ARG_TEAM_LABEL_ID, -1);
        }
        // Only edit mode gets the delete action on the title's right side and loads the current
        // members from the server.
        if (labelId != -1) {
            titleBar.setCenterText("编辑分组");
            titleBar.setRightText("删除");
            titleBar.setOnRightTitleClickListener(this);
            viewHelper.setText(R.id.team_name, teamName);
            EditTeamFlagRequest.loadEdit(labelId, this);
        } else {
            titleBar.setCenterText("新建分组");
            // With no members yet, patients.size() / 6 + 1 gives a single row.
            imageGrid.setMaxRowCount(COLUMN_COUNT);
            imageGrid.setMaxRow(patients.size() / COLUMN_COUNT + 1);
            imageGrid.setList(patients, itemWidth);
        }
    }

    @Override
    public void onRightClick() {
        final String message = "确认删除该分组?";
        final String left = "取消";
        final String right = "删除";
        PopupHelper.getInstance().showExamStartDialogLarge(getActivity(), null
                , message, left, right, new PopupHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // opt 0 deletes the label. The reply is tagged MODIFY_LABEL_TAG, which
                        // calls onDeleteSuccess and closes this screen.
                        EditTeamFlagRequest.modifyLabel(viewHelper.getText(R.id.team_name), labelId, 0, null, EditTeamFlagFragment.this);
                    }
                });
    }

    @Override
    public void initListener() {
        imageGrid.setOnItemClickListener(this);
        viewHelper.setOnClickListener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only names are rejected, but the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(viewHelper.getText(R.id.team_name).trim())) {
                    showToastShort("请输入标签名字");
                } else {
                    // Edit mode sends only the name with opt 2; in edit mode, member removals go
                    // to the server separately through setLabel.
                    if (labelId != -1) {
                        // 保存编辑后的分组
                        EditTeamFlagRequest.modifyLabel(viewHelper.getText(R.id.team_name), labelId, 2, null, EditTeamFlagFragment.this);
                    } else {
                        // 创建新的分组
                        ArrayList<String> openIds = new ArrayList<>();
                        // A new group's members are gathered only at save time, because nothing
                        // exists on the server before the create request.
                        for (MyPatientModel.PatientList patient : patients) {
                            openIds.add(patient.getPatientOpenId());
                        }
                        // Create and rename replies also come back under MODIFY_LABEL_TAG, so they
                        // too reach onDeleteSuccess and close this screen.
                        EditTeamFlagRequest.modifyLabel(viewHelper.getText(R.id.team_name), null, 1, openIds, EditTeamFlagFragment.this);
                    }
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onPatientsLoaded(List<MyPatientModel.PatientList> items) {
        // 编辑tag，展示已有的分组成员
        patients.clear();
        // patients keeps the loaded members so later removals, selections and saves work from this
        // list.
        patients.addAll(items);
        imageGrid.setMaxRowCount(COLUMN_COUNT);
        imageGrid.setMaxRow(items.size() / COLUMN_COUNT + 1);
        imageGrid.setList(items, itemWidth);
    }

    @Override
    public void onSaveSuccess(int code, String msg) {
        // 从本地patients中，去掉临时删除的，重新展示
        patients.removeAll(removedPatients);
        // The grid is rebuilt from patients after removedPatients is subtracted. For example, 7
        // members minus 1 leaves 6, and 6 / 6 + 1 gives 2 rows.
        imageGrid.setMaxRowCount(COLUMN_COUNT);
        imageGrid.setMaxRow(patients.size() / COLUMN_COUNT + 1);
        imageGrid.setList(patients, itemWidth);
        // 刷新分组列表
        EventBus.getDefault().post(new RefreshTeamEvent());
    }

    @Override
    public void onDeleteSuccess(int code, String msg) {
        // This runs for every modifyLabel reply (delete, create and rename alike), so each one
        // leaves the screen and then posts the refresh.
        onBackPressed();
        // 刷新分组列表
        EventBus.getDefault().post(new RefreshTeamEvent());
    }

    @Override
    public void onItemClick(View view, final MyPatientModel.PatientList patient) {
        // A null patient from the grid triggers the add action. The selection screen receives the
        // current labelId, which is -1 in create mode.
        if (patient == null) {
            //添加
            PatientSelectFragment patientSelectFragment = new PatientSelectFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(EditTeamFlagFragment.ARG_TEAM_LABEL_ID, labelId);
            patientSelectFragment.setArguments(bundle);
            FragmentNavigator.addFragmentDefault(getFragmentManager(), patientSelectFragment, "SelectPatientFragment");
        } else {
            // 删除
            PopupHelper.getInstance().showExamStartDialogLarge(getActivity(), null, "确认删除?", "取消", "确认",
                    new PopupHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            ArrayList<String> openIds = new ArrayList<String>();
                            // The patient is recorded before any request is sent, so that
                            // onSaveSuccess can subtract it when the reply, or the local call
                            // below, arrives.
                            removedPatients.add(patient);
                            openIds.add(patient.getPatientOpenId());
                            // A group being created (labelId -1) is not on the server yet, so the
                            // member is only dropped locally. Otherwise opt 0 is sent for this one
                            // member.
                            if (labelId == -1) {
                                onSaveSuccess(0, null);
                            } else {
                                // The reply is tagged SET_LABEL_TAG, which calls onSaveSuccess to
                                // redraw the grid and post the refresh.
                                EditTeamFlagRequest.setLabel(0, openIds, labelId, EditTeamFlagFragment.this);
                            }
                        }
                    });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Same guard as the list screen: onStart may repeat while the fragment is still
        // registered, and EventBus rejects a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * 刷新编辑界面接收事件
     */
    public void onEventMainThread(ArrayList<MyPatientModel.PatientList> patients) {
        // The posted list replaces the members rather than being merged in. EventBus matches on
        // the event class, so after type erasure every ArrayList posted while this fragment is
        // registered arrives here.
        this.patients.clear();
        this.patients.addAll(patients);
        imageGrid.setMaxRowCount(COLUMN_COUNT);
        // The row count follows the same rule as elsewhere; for example, 12 members give 12 / 6 +
        // 1 = 3 rows.
        imageGrid.setMaxRow(this.patients.size() / COLUMN_COUNT + 1);
        imageGrid.setList(this.patients, itemWidth);
    }
}
