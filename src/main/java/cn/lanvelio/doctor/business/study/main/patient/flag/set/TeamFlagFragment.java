/*
 * Edits a patient's team labels with two tag layouts: allLabels holds every label, and
 * selectedLabels holds the chosen ones followed by a trailing sentinel tag (id -100, "结束").
 * onLabelsLoaded matches the patient's label ids against all labels and appends the sentinel, and
 * taps in either layout keep the two lists in step. Tapping the sentinel opens
 * CreateTeamFlagFragment, and a Labels posted on EventBus is inserted before the sentinel and
 * added to allLabels. Save sends every id except the sentinel's, and onSaveLabels posts the joined
 * names as a String event and closes.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import android.os.Bundle;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.business.study.main.patient.flag.set.label.CreateTeamFlagFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagView;
import cn.lanvelio.doctor.framework.util.ValidatorUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置团队标签
 */
public class TeamFlagFragment extends BaseFragment implements TeamFlagView {

	/** 标签，也是PageKey */
	public static final String TAG = "SetTeamFlagFragment";

	/**
	 * Once loaded, the last element is the sentinel, so index loops stop at size()-1 and inserts
	 * go at size()-1.
	 */
	private ArrayList<Labels> selectedLabels = new ArrayList<>();  // 已选关联关系
	private ArrayList<Labels> allLabels = new ArrayList<>();       // 全部标签

	private TagFlowLayout selectedLayout, allLayout;
	private TeamFlagTagAdapter selectedAdapter, allAdapter;

	private String patientOpenId;

	public TeamFlagFragment() {
		super(R.layout.set_team_flag_activity_layout);
	}

	@Override
	public void initView() {
		selectedLayout = (TagFlowLayout) findViewById(R.id.select_grid);
		allLayout = (TagFlowLayout) findViewById(R.id.all_grid);

		selectedAdapter = new TeamFlagTagAdapter(selectedLabels);
		selectedLayout.setAdapter(selectedAdapter);

		allAdapter = new TeamFlagTagAdapter(allLabels);
		allLayout.setAdapter(allAdapter);
	}

	@Override
	public void initData() {
		Bundle extras = getArguments();
		if (extras != null) {
			patientOpenId = extras.getString(SetTeamFlagActivity.EXTRA_PATIENT_OPENID);
		}
	}

	@Override
	protected void onInitResume() {
		TeamFlagRequest.fetchPatientLabels(patientOpenId, this);
	}

	@Override
	public void initListener() {
		// 选择后放到选中列表
		selectedLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// 刷新两个布局，更新选择状态
				if (position == selectedLabels.size() - 1) { // 点击结束
					FragmentNavigator.addFragmentDefault(getFragmentManager(), new CreateTeamFlagFragment(), "CreateTeamFlagFragment");
				} else { // 取消选择，状态改变
					// The matching tag in allLayout sits at the label's position in allLabels.
					TagView tv = (TagView) allLayout.getChildAt(allLabels.indexOf(selectedLabels.get(position)));
					// The matching tag in the full layout is unchecked before the label is
					// removed, so the two layouts stay consistent.
					tv.setChecked(false);
					selectedLabels.remove(position);
					selectedAdapter.notifyDataChanged();
				}
				return false;
			}
		});
		allLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// 刷新两个布局，更新选择状态
				if (((TagView) view.getParent()).isChecked()) {
					// The checked state is read as the new state. For example, with selected [A,
					// end], tapping B inserts at index 1, giving [A, B, end].
					selectedLabels.add(selectedLabels.size() - 1, allLabels.get(position));
				} else {
					selectedLabels.remove(allLabels.get(position));
				}
				selectedAdapter.notifyDataChanged();
				syncSelection();
				return false;
			}
		});
		viewHelper.setOnClickListener(R.id.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Long> ids = new ArrayList<>();
				// Stops before the last element to leave out the sentinel id -100.
				for (int i = 0; i < selectedLabels.size() - 1; i++) {
					ids.add(selectedLabels.get(i).id);
				}
				TeamFlagRequest.setPatientLabels(patientOpenId, ids, TeamFlagFragment.this);
			}
		});
	}

	/**
	 * 数据加载完成后设置View状态
	 */
	@Override
	public void onLabelsLoaded(LabelGroup labelGroup) {
		// 初始化已选择标签
		List<Labels> patientLabels = labelGroup.patientLabels;
		// 初始化全部标签
		List<Labels> labels = labelGroup.labels;
		if (null != labels && labels.size() > 0) {
			allLabels.clear();
			allLabels.addAll(labelGroup.labels);
		}
		if (null != patientLabels && patientLabels.size() > 0) {
			// 全部标签匹配已选择标签，赋值到selectedLabels
			selectedLabels.clear();
			ArrayList<Long> selectedIds = new ArrayList<>();
			for (int i = 0; i < patientLabels.size(); i++) {
				selectedIds.add(patientLabels.get(i).id);
			}
			for (Long id : selectedIds) {
				for (int i = 0; i < labels.size(); i++) {
					if (id == labels.get(i).id) {
						// Selected entries are taken from labels, the same objects added to
						// allLabels, so allLabels.indexOf in highlightSelected finds them.
						selectedLabels.add(labels.get(i));
					}
				}
			}
		}
		// TeamFlagTagAdapter checks for id -100 to draw this entry as the end tag.
		Labels l = new Labels();
		l.id = -100;
		l.name = "结束";
		l.num = 0;
		selectedLabels.add(l);
		selectedAdapter.notifyDataChanged();
		allAdapter.notifyDataChanged();
		// 状态同步处理
		syncSelection();
		highlightSelected();
	}

	/**
	 * 提交选择结果
	 */
	@Override
	public void onSaveLabels() {
		// 提交成功返回名称列表
		StringBuilder sb = new StringBuilder();
		// A size above 1 means at least one real label besides the sentinel.
		if (selectedLabels.size() >1) {
			for (int i = 0; i < selectedLabels.size() - 1; i++) {
				if(!ValidatorUtils.isEmpty(selectedLabels.get(i).name)){
					if(i !=0){
						sb.append(",");
					}
					// Empty names are left out; for example, [A, B, end] posts "A,B".
					sb.append(selectedLabels.get(i).name);
				}
			}
		}else{
			sb.append("");
		}

		EventBus.getDefault().post(sb.toString());
		onBackPressed();
	}

	private void highlightSelected() {
		for (int i = 0; i < selectedLabels.size(); i++) {
			int selectIndex = allLabels.indexOf(selectedLabels.get(i));
			// The sentinel is not in allLabels, so its index is -1 and it is skipped.
			View v = selectIndex < 0 ? null : allLayout.getChildAt(selectIndex);
			if (null != v) ((TagView) v).setChecked(true);
		}
	}

	private void syncSelection() {
		Set<Integer> selectedPositions = new HashSet<>();
		for (int i = 0; i < selectedLabels.size(); i++) {
			// Every position in the selected layout, including the sentinel, is marked selected.
			selectedPositions.add(i);
		}
		selectedAdapter.setSelectedPositions(selectedPositions);
	}

	@Override
	protected String getPageKey() {
		return TAG;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration here, released in onDestroyView, lets onEventMainThread receive Labels
		// events while the view exists.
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
	 * 插入最后一位，重新同步数据
	 * @param patientLabel
	 */
	public void onEventMainThread(Labels patientLabel) {
		// Inserting at size()-1 keeps the sentinel last.
		selectedLabels.add(selectedLabels.size()-1,patientLabel);
		allLabels.add(patientLabel);
		selectedAdapter.notifyDataChanged();
		allAdapter.notifyDataChanged();
		syncSelection();
		highlightSelected();
	}
}
