/*
 * Opens a calculator page: start puts the calculator type and title into the Intent, and onCreate
 * reads them back. It then adds a ComputeFragment built from those two values to the activity's
 * fragment manager.
 */
package cn.lanvelio.doctor.business.tools.compute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 计算器-内容centerActivity
 *
 */
public class ComputeActivity extends BaseActivity {

    /**
     * These extra keys are shared by start and onCreate. They must stay in step, or onCreate reads
     * the default values instead.
     */
    private static final String TYPE_KEY = "type";
    private static final String TITLE_KEY = "title";

    /**
     * 跳转
     * @param context
     * @param type
     * @param title
     */
    public static void start(Context context, int type, String title) {
        Intent intent = new Intent(context, ComputeActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(TITLE_KEY, title);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String title = getIntent().getStringExtra(TITLE_KEY);
            // A missing type extra falls back to 0. ComputeViewFactory maps 0 to no calculator, so
            // the fragment then gets a null ComputeView.
            int type = getIntent().getIntExtra(TYPE_KEY, 0);

            // The fragment is tagged with its simple class name.
            FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                    ComputeFragment.newInstance(type, title), ComputeFragment.class.getSimpleName(), false);
        }
    }

}
