/*
 * Lets the user pick patients from a loaded list, then either hands the picks back locally or
 * commits them to a team label. initData reads "team_label_id" and requests the list,
 * onPatientListLoaded refills allPatients, which the adapter shares, and taps toggle each
 * patient's selected flag. The sure button collects the selected patients and openIds. With an id
 * of -1 they are posted on EventBus with a RefreshTeamEvent and the page closes; otherwise they
 * are sent with commitPatientLabels, and onCommitResult posts the same events and closes.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.select;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.RefreshTeamEvent;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 从所有患者中选择
 */
public class PatientSelectFragment extends BaseFragment implements PatientSelectView, GroupedRecyclerAdapter.OnItemClickListener<MyPatientModel.PatientList> {

	public static final String TAG = "SelectPatientFragment";
	private LYRecyclerView patientList;
	private PatientSelectAdapter adapter;

	/**
	 * The adapter is built over this very list object, so the list is cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<MyPatientModel.PatientList> allPatients = new ArrayList<>();       // 所有患者
	private ArrayList<MyPatientModel.PatientList> selectedPatients = new ArrayList<>();  // 选择的患者
	private ArrayList<String> selectedOpenIds = new ArrayList<>();  // 选择的患者openId

	/**
	 * -1 means no label: the picks are returned through EventBus only, and no server commit is
	 * made.
	 */
	private long teamLabelId;

	public PatientSelectFragment() {
		super(R.layout.select_patient_fragment_layout);
	}

	@Override
	public void initView() {
		patientList = viewHelper.findView(R.id.patient_list);

		patientList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new PatientSelectAdapter(getActivity(), allPatients, R.layout.center_item_patient);
		patientList.setAdapterAppointPrompt(adapter);

		patientList.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common_2));
		patientList.setEmptyDataPromptString(getString(R.string.hint_data_empty_patient));

	}

	@Override
	public void initData() {
		Bundle extras = getArguments();
		if (extras != null) {
			// A missing key yields 0 from Bundle.getLong, which is treated as a real label id
			// rather than the -1 case.
			teamLabelId = extras.getLong("team_label_id");

			Long labelId = null;
			if (teamLabelId != -1) {
				labelId = teamLabelId;
			}
			PatientListRequest.fetchPatientList(labelId, this);
		}
	}

	@Override
	public void initListener() {
		adapter.setOnItemClickListener(this);

		viewHelper.setOnClickListener(R.id.sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存选择结果
				selectedPatients = new ArrayList<>();
				// The lists are rebuilt on each press, so pressing again does not accumulate
				// duplicates.
				selectedOpenIds = new ArrayList<>();
				for (int i = 0; i < allPatients.size(); i++) {
					if (allPatients.get(i).isSelected()) {
						selectedPatients.add(allPatients.get(i));
						selectedOpenIds.add(allPatients.get(i).getPatientOpenId());
					}
				}
				if (teamLabelId == -1) {
					EventBus.getDefault().post(selectedPatients);
					EventBus.getDefault().post(new RefreshTeamEvent()); // 列表重新请求

					onBackPressed();
				} else {
					PatientListRequest.commitPatientLabels(2, selectedOpenIds, teamLabelId, PatientSelectFragment.this);
				}
			}
		});
	}

	@Override
	protected String getPageKey() {
		return TAG;
	}

	@Override
	public void onPatientListLoaded(List<MyPatientModel.PatientList> data) {
		allPatients.clear();
		allPatients.addAll(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCommitResult(int code, String msg) {
		// code and msg are not consulted; any reply that reaches onSuccess posts the selection and
		// closes the page.
		EventBus.getDefault().post(selectedPatients);
		EventBus.getDefault().post(new RefreshTeamEvent()); // 列表重新请求

		onBackPressed();
	}

	@Override
	public void onItemClick(int position, MyPatientModel.PatientList item) {
		item.setSelected(!item.isSelected());
		// A full refresh re-binds the rows so the select icon matches the toggled flag.
		adapter.notifyDataSetChanged();
	}
}
