/*
 * Opens the converter flow by adding the category list fragment on creation; each tap in that list
 * then adds a converter page on top.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class ConvertorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ConvertProjectSelectFragment(),  ConvertProjectSelectFragment.PAGE_KEY, false);
    }

}
