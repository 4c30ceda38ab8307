/*
 * Hosts the department sort screen: once the base setup runs, onCreate adds a new SortFragment
 * under SortFragment.TAG through FragmentNavigator.
 */
package cn.lanvelio.doctor.business.study.department;

import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class SortActivity extends BaseActivity {

    public static final String EXTRA_FIRST_IN = "first_in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new SortFragment(), SortFragment.TAG, false);
    }

}
