/*
 * Hosts either the case main list or a case detail page, chosen by a page flag read at creation.
 * The intent supplies the flag and open id first; fragmentArgs, when present, replaces both and
 * also supplies the activity ids.
 */
package cn.lanvelio.doctor.business.activity.ctsc;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.activity.ctsc.casedetail.CaseDetailFragment;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseMainFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class CaseActivity extends BaseActivity {

    private int pageFlag;
    private String openId;
    public static final String OPEN_ID_EXTRA = "openId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            openId = getIntent().getStringExtra(OPEN_ID_EXTRA);
        }
        long activityId = 0;
        long activityExtId = 0;
        if (fragmentArgs != null) {
            // Bundle.getInt returns 0 when the key is missing, which falls into the default branch
            // and closes the activity.
            pageFlag = fragmentArgs.getInt("page_flag");
            activityId = fragmentArgs.getLong("refActivityId");
            activityExtId = fragmentArgs.getLong("refActivityExtid");
            openId = fragmentArgs.getString(OPEN_ID_EXTRA);
        }
        switch (pageFlag) {
            // 病例主页
            case 8452: {
                // The main page takes the two ids, which stay 0 when only the intent was read.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CaseMainFragment.newInstance(activityId, activityExtId), "CaseFragmentMain", false);
                break;
            }
            // 病例详情
            case 8450: {
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CaseDetailFragment.newInstance(openId), "CaseFragmentDetail");
                break;
            }
            // Unknown flags, including the intent default of -1, finish at once with no fragment
            // added.
            default: {
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

}
