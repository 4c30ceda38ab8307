/*
 * Shows ToolEntryFragment only when fragmentArgs carries page_flag 12803. Any other value, or no
 * arguments at all (pageFlag stays 0), finishes the activity at once.
 */
package cn.lanvelio.doctor.business.tools;

import android.os.Bundle;

import cn.lanvelio.doctor.business.tools.b.ToolEntryFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class ToolActivityMain extends BaseActivity {
    public static final String TITLE_KEY = "title";
    private int pageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
        }

        switch (pageFlag) {
            case 12803:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new ToolEntryFragment(),
                        ToolEntryFragment.class.getSimpleName());
                break;
            // Every flag other than 12803 reaches this branch.
            default:
                finish();
                break;
        }
    }
}
