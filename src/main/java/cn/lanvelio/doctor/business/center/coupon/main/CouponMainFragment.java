/*
 * Hosts the coupon screen: a TabLayout bound to a ViewPager whose TabPagerAdapter holds three list
 * fragments, one for unused coupons and two CouponListFragment instances for used and overdue
 * ones. Tab titles come from the argument bundle under the three TAB_*_KEY keys, so callers build
 * the fragment with createWithArgs and a bundle carrying those strings. Without arguments no
 * adapter is built and the pager has no pages. Each child fragment also receives the pager adapter
 * through setTabAdapter.
 */
package cn.lanvelio.doctor.business.center.coupon.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.coupon.CouponListFragment;
import cn.lanvelio.doctor.business.center.coupon.UnusedCouponListFragment;
import cn.lanvelio.doctor.business.yigepay.coupon.TabPagerAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

/**
 * 优惠券--主页面
 */

public class CouponMainFragment extends BaseFragment {

    /** 优惠券--主页面 */
    public static final String PAGE_KEY = "CouponMainFragment";

    /**
     * These constants are bundle keys, and the string stored under each becomes that tab's title.
     */
    public static final String TAB_NOT_USED_KEY = "getCouponNotUsed";
    public static final String TAB_USED_KEY = "getCouponUsed";
    public static final String TAB_OVERDUE_KEY = "getCouponOverdue";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public CouponMainFragment() {
        super(R.layout.coupon_main);
    }

    /**
     * The caller's bundle is copied into a new Bundle with putAll before it is set as the
     * arguments.
     */
    public static CouponMainFragment createWithArgs(Bundle bundle) {
        CouponMainFragment fragment = new CouponMainFragment();
        Bundle b = new Bundle();
        b.putAll(bundle);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void initView() {
        tabLayout = viewHelper.findView(R.id.mTabs);
        viewPager = viewHelper.findView(R.id.mViewPager);
        // With only three tabs, an offscreen limit of 3 keeps every page alive once created
        // instead of recreating it on swipe.
        viewPager.setOffscreenPageLimit(3);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The null check stops the three tabs from being added again if initView runs again on
            // this instance while pagerAdapter is still set.
            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                UnusedCouponListFragment couponList = UnusedCouponListFragment.newInstance();
                couponList.setTabAdapter(pagerAdapter);
                pagerAdapter.addFragment(couponList, bundle.getString(TAB_NOT_USED_KEY));

                // The int passed to newInstance, 1 here and -1 for the overdue tab, is the only
                // thing that sets the two CouponListFragment tabs apart.
                CouponListFragment couponListUsed = CouponListFragment.newInstance(1);
                couponListUsed.setTabAdapter(pagerAdapter);
                pagerAdapter.addFragment(couponListUsed, bundle.getString(TAB_USED_KEY));

                CouponListFragment couponListOverdue = CouponListFragment.newInstance(-1);
                couponListOverdue.setTabAdapter(pagerAdapter);
                pagerAdapter.addFragment(couponListOverdue, bundle.getString(TAB_OVERDUE_KEY));
            }
        }
        // The adapter is set before setupWithViewPager so the TabLayout can build its tabs from
        // the adapter's pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
