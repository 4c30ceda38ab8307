/*
 * Hosts one calculator fragment, chosen by the "page_flag" integer in the inherited fragmentArgs
 * and added through FragmentNavigator.addFragmentDefault. The title and sub type from the same
 * arguments are passed on only to GradeFragment. Flags 6, 7 and 8 all show
 * MultiSelectCalcFragment, with index 0, 1 and 2 respectively. Any other flag finishes the
 * activity immediately.
 */
package cn.lanvelio.doctor.business.tools;

import android.os.Bundle;

import cn.lanvelio.doctor.business.tools.crusade.CrusadeFragment;
import cn.lanvelio.doctor.business.tools.c.GensiniFragment;
import cn.lanvelio.doctor.business.tools.grade.GradeFragment;
import cn.lanvelio.doctor.business.tools.grace.GraceMainFragment;
import cn.lanvelio.doctor.business.tools.multiselect.MultiSelectCalcFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class ToolActivity extends BaseActivity {
    public static final String TITLE_KEY = "title";
    public static final String SUB_TYPE_KEY = "sub_type";
    private int pageFlag;
    private String title;
    private int subType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When fragmentArgs is null, pageFlag stays 0 and title stays null, so the switch falls to
        // default and the activity closes.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            title = fragmentArgs.getString(TITLE_KEY);
            subType = fragmentArgs.getInt(SUB_TYPE_KEY);
        }

        switch (pageFlag) {
            case 3:
                // Flag 3 is the only case that forwards subType and title to its fragment.
                FragmentNavigator.addFragmentDefault(
                        getSupportFragmentManager(),
                        GradeFragment.newInstance(subType, title),
                        GradeFragment.class.getSimpleName());
                break;
            case 4:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new GraceMainFragment(),
                        "GraceFragmentMain");
                break;
            case 5:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new GensiniFragment(),
                        GensiniFragment.class.getSimpleName());
                break;
            // Flags 6-8 use the same tag; only the index passed to newInstance tells the three
            // calculations apart.
            case 6:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        MultiSelectCalcFragment.newInstance(0),
                        MultiSelectCalcFragment.class.getSimpleName());
                break;
            case 7:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        MultiSelectCalcFragment.newInstance(1),
                        MultiSelectCalcFragment.class.getSimpleName());
                break;
            case 8:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        MultiSelectCalcFragment.newInstance(2),
                        MultiSelectCalcFragment.class.getSimpleName());
                break;
            case 9:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new PulmonaryEmbolismFragment(),
                        "PulmonaryeEmbolismFragment");
                break;
            case 10:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new CrusadeFragment(),
                        CrusadeFragment.class.getSimpleName());
                break;
            case 11:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new DaptFragment(),
                        DaptFragment.class.getSimpleName());
                break;
            // An unknown or missing flag closes the activity instead of leaving it without
            // content.
            default:
                finish();
                break;
        }
    }
}
