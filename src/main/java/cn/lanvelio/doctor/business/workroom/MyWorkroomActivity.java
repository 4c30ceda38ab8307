/*
 * Opens the page chosen by the "page_flag" integer in the activity's fragment arguments. For the
 * workbench-info flag it copies studioId and studioDocOpenId into a new bundle and adds a
 * WorkbenchInfoFragment through FragmentNavigator. Any other flag adds no fragment.
 */
package cn.lanvelio.doctor.business.workroom;

import android.os.Bundle;

import cn.lanvelio.doctor.business.workroom.workbench.info.WorkbenchInfoFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class MyWorkroomActivity extends BaseActivity {

    public static final int PAGE_WORKBENCH_INFO = 0x1901;

    private int pageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pageFlag stays 0 when fragmentArgs is null, and 0 matches no case, so the workbench
        // branch below runs only when fragmentArgs is non-null.
        if (fragmentArgs != null) pageFlag = fragmentArgs.getInt("page_flag");

        switch (pageFlag) {
            case PAGE_WORKBENCH_INFO:
                WorkbenchInfoFragment fragment = new WorkbenchInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("studioId", fragmentArgs.getLong
                        ("studioId"));
                bundle.putString("studioDocOpenId", fragmentArgs.getString
                        ("studioDocOpenId"));
                fragment.setArguments(bundle);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), fragment,
                        "WorkbenchInfoFragment");
                break;
            default:
                break;
        }

    }
}
