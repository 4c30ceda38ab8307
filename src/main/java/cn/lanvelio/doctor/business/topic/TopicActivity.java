/*
 * Entry activity for the topic module. It takes the page model handed in by the base activity, or
 * a fresh TopicModel when none was passed, binds it with ViewDataBinder, and then shows a fragment
 * chosen by the model's page flag. Only PAGE_4609 opens a fragment (TopicFragment), and every
 * other flag, including NO_PAGE, leaves the activity empty.
 */
package cn.lanvelio.doctor.business.topic;

import android.os.Bundle;

import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.base.FragmentUtil;
import cn.lanvelio.doctor.ui.base.ViewDataBinder;

/**
 * 圈子模块视图跳转入口
 */
public class TopicActivity extends BaseActivity {

    public static final String EXTRA_PAGE_FLAG = "page_flag";

    public static final int NO_PAGE = -1;

    public static final int PAGE_TOPIC_MAIN = 0x1200;

    public static final int PAGE_4609 = 0x1201;

    public static final int PAGE_4610 = 0x1202;

    public static final int PAGE_4611 = 0x1203;

    public static final int PAGE_4612 = 0x1204;

    public static final int PAGE_4613 = 0x1205;

    public static final int PAGE_4614 = 0x1206;

    public static final int FLAG_256 = 0x100;

    public static final int FLAG_512 = 0x200;

    public TopicModel model;

    private int pageFlag = NO_PAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageData comes from the base class and is cast directly, so it must be a TopicModel or
        // the cast throws ClassCastException.
        if (pageData != null) {
            model = (TopicModel) pageData;
        } else {
            model = new TopicModel();
        }
        pageFlag = model.pageFlag;
        new ViewDataBinder().setViewData(model);
        switch (pageFlag) {
            case PAGE_4609:
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new TopicFragment(), TopicFragment.class.getSimpleName());
                break;
            default:
                break;
        }
    }
}
