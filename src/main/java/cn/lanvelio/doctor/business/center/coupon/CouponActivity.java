/*
 * Opens one coupon screen chosen by a numeric page flag, read from the fragment arguments when
 * they exist and otherwise from the intent's "page_flag" extra. The same choice runs on first
 * creation and on each new intent delivered to the activity, so each flag adds its matching
 * fragment. An unknown or missing flag closes the activity.
 */
package cn.lanvelio.doctor.business.center.coupon;

import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.business.center.coupon.main.CouponMainFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class CouponActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPage(intent);
    }

    public void showPage(Intent intent) {
        int channelFlag = intent.getIntExtra("page_flag", -1);
        // Non-null fragmentArgs win over the intent extra; Bundle.getInt returns 0 when the key is
        // absent, which falls to the default case. With null fragmentArgs and an extra of 10498,
        // the used-coupon list is shown.
        int pageFlag = fragmentArgs == null ? channelFlag : fragmentArgs.getInt("page_flag");
        switch (pageFlag) {
            case 10502:
                // Only this screen receives fragmentArgs, passed on unchanged.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CouponMainFragment.createWithArgs(fragmentArgs), "CouponMainFragment");
                break;
            case 10498:
                // Flag 1 makes the list request status 1 and register under the used tag.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CouponListFragment.newInstance(1), CouponListFragment.TAG_USED);
                break;
            case 10503:
                // Any flag other than 1 makes the list request status -1; -1 pairs with the
                // expired tag.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CouponListFragment.newInstance(-1), CouponListFragment.TAG_EXPIRED);
                break;
            case 10497:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), UnusedCouponListFragment.newInstance(), "CouponListFragment");
                break;
            default:
                // Covers the -1 default from a missing extra and any unlisted flag.
                finish();
                break;
        }
    }

}
