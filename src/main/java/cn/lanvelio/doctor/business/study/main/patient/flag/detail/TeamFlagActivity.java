/*
 * Hosts the label screens. On creation it reads page_flag from fragmentArgs and adds a
 * TeamFlagFragment only when the flag equals TEAM_FLAG_PAGE. Any other flag leaves the activity
 * without a fragment.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 分组标签主界面
 */
public class TeamFlagActivity extends BaseActivity {

    public static final int TEAM_FLAG_PAGE = 0x17001;
    private int pageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When fragmentArgs is null, pageFlag stays 0, which matches no case.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
        }
        switch (pageFlag) {
            case TEAM_FLAG_PAGE:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new TeamFlagFragment(), TeamFlagFragment.FRAGMENT_TAG);
                break;
            default:
                break;
        }
    }
}
