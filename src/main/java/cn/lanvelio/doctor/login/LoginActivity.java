/*
 * Login entry activity. It reads a page flag from the launch extras and shows the LoginFragments
 * instance built for that flag, using the flag's decimal text as the fragment tag. Four flags are
 * matched, and a missing or unknown flag falls back to 4352, so a login fragment is always shown.
 */
package cn.lanvelio.doctor.login;

import android.os.Bundle;

import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.base.FragmentUtil;

/**
 * Describe:
 * 登录
 */
public class LoginActivity extends BaseActivity {

    public static final String EXTRA_PAGE_FLAG = "page_flag";

    public LoginModel model;

    private int pageFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new LoginModel is created on each onCreate, and no page data passed in is used.
        model = new LoginModel();
        // Without extras, pageFlag stays -1. If the extras lack the key, getInt returns 0. Either
        // value reaches the default case.
        if (extras != null) {
            pageFlag = extras.getInt(EXTRA_PAGE_FLAG);
        }
        switch (pageFlag) {
            case 4352:
                FragmentUtil.showFragment(getSupportFragmentManager(), LoginFragments.newInstance(4352), "4352");
                break;
            case 4353:
                FragmentUtil.showFragment(getSupportFragmentManager(), LoginFragments.newInstance(4353), "4353");
                break;
            case 4369:
                FragmentUtil.showFragment(getSupportFragmentManager(), LoginFragments.newInstance(4369), "4369");
                break;
            case 4385:
                FragmentUtil.showFragment(getSupportFragmentManager(), LoginFragments.newInstance(4385), "4385");
                break;
            default:
                FragmentUtil.showFragment(getSupportFragmentManager(), LoginFragments.newInstance(4352), "4352");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseResources();
    }
}
