/*
 * Holds one case-library screen, picked by an int page flag in the launch extras: the case detail
 * fragment (given the from-me flag and the case openid) or the case list fragment. Each fragment
 * is shown under its simple class name as the tag.
 */
package cn.lanvelio.doctor.business.caselib;

import android.os.Bundle;

import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.base.FragmentUtil;

public class CaseActivity extends BaseActivity {
    /**
     * Callers set this extra to PAGE_CASE_DETAIL or PAGE_CASE_LIST; EXTRA_FROM_ME and
     * EXTRA_CASE_OPENID are used only by the detail page.
     */
    public static final String EXTRA_PAGE_FLAG = "page_flag";
    public static final int PAGE_CASE_DETAIL = 1;
    public static final int PAGE_CASE_LIST = 2;
    public static final String EXTRA_FROM_ME = "from_me";
    public static final String EXTRA_CASE_OPENID = "case_openid";

    public static final int REQUEST_CODE_1 = 0x1301;
    public static final int REQUEST_CODE_2 = 0x1302;
    public static final int REQUEST_CODE_3 = 0x1303;
    public static final int REQUEST_CODE_4 = 0x1304;

    private int pageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFromMe = false;
        String openid = null;
        if (extras != null) {
            // A missing flag reads as 0, which matches neither case, so no fragment is shown.
            pageFlag = extras.getInt(EXTRA_PAGE_FLAG);
            isFromMe = extras.getBoolean(EXTRA_FROM_ME);
            openid = extras.getString(EXTRA_CASE_OPENID);
        }

        switch (pageFlag) {
            case PAGE_CASE_DETAIL:
                FragmentUtil.showFragment(getSupportFragmentManager(), CaseDetailFragment.newInstance(isFromMe, openid), CaseDetailFragment.class.getSimpleName());
                break;
            case PAGE_CASE_LIST:
                FragmentUtil.showFragment(getSupportFragmentManager(), new CaseListFragment(), CaseListFragment.class.getSimpleName());
                break;
        }
    }

}
