/*
 * Host screen that reads a page flag, activity id, open id and case type from its launch intent,
 * and lets fragmentArgs override them when present. It then picks the fragment to show from the
 * page flag. Flag 8455 shows the detail fragment for the open id. Flag 8457 shows the case list
 * fragment, with the activity id and case type passed as its arguments. Any other flag closes the
 * screen at once.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.activity.tsp.casedetail.CaseDetailFragment;
import cn.lanvelio.doctor.business.activity.tsp.casevote.TspCaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class TspCaseActivity extends BaseActivity {
    public static final String OPEN_ID_EXTRA = "openId";
    public static final String CASE_TYPE_EXTRA = "caseType";

    private int pageFlag;
    private long refActivityId;
    private String openId;
    private String caseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Defaults to -1 when the extra is missing, which reaches the default branch and
            // finishes the activity.
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            refActivityId = getIntent().getLongExtra("refActivityId", 0);
            openId = getIntent().getStringExtra(OPEN_ID_EXTRA);
            caseType = getIntent().getStringExtra(CASE_TYPE_EXTRA);
        }
        // fragmentArgs is inherited; when it is non-null its values replace the intent's even for
        // absent keys, which read as 0 or null from the Bundle.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            refActivityId = fragmentArgs.getLong("refActivityId");
            openId = fragmentArgs.getString(OPEN_ID_EXTRA);
            caseType = fragmentArgs.getString(CASE_TYPE_EXTRA);

        }
        switch (pageFlag) {
            //案例详情
            case 8455:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        CaseDetailFragment.newInstance(openId),
                        "TspCaseFragmentDetail");
                break;
            // case list of an activity
            case 8457:
                TspCaseFragment caseFragment = new TspCaseFragment();
                // Only the activity id and case type are handed to the list fragment; the open id
                // is used only by the detail branch.
                Bundle bundle = new Bundle();
                bundle.putLong("refActivityId", refActivityId);
                bundle.putString(CASE_TYPE_EXTRA, caseType);
                caseFragment.setArguments(bundle);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), caseFragment,
                        "TspCaseFragment", false);
                break;
            default:
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
