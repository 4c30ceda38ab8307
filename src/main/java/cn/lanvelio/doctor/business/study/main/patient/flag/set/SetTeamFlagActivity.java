/*
 * Hosts the team-label editing page. onCreate reads page_flag and the patient openId from
 * fragmentArgs, and only when page_flag equals PAGE_SET_TEAM_FLAG does it add a TeamFlagFragment
 * carrying that openId under its TAG. Any other flag, or missing args (the flag stays 0), leaves
 * the activity without a fragment.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 设置团队标签
 */
public class SetTeamFlagActivity extends BaseActivity {
	/**
	 * 设置团队标签
	 */
	public static final int PAGE_SET_TEAM_FLAG = 98305;
	public static final String EXTRA_PATIENT_OPENID = "patient_openid";

	private int pageFlag;
	private String patientOpenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fragmentArgs != null) {
			pageFlag = fragmentArgs.getInt("page_flag");
			patientOpenId = fragmentArgs.getString(EXTRA_PATIENT_OPENID);
		}
		switch (pageFlag) {
			case PAGE_SET_TEAM_FLAG: {
				TeamFlagFragment f = new TeamFlagFragment();
				Bundle b = new Bundle();
				// TeamFlagFragment.initData reads the openId back with this same constant.
				b.putString(EXTRA_PATIENT_OPENID, patientOpenId);
				f.setArguments(b);
				FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), f,
						TeamFlagFragment.TAG);
				break;
			}
		}
	}

}
