/*
 * Hosts two tabs, each an EarnRuleFragment, titled by string resources. The first shows the HTML
 * from the "getScoreDesc" argument and the second the HTML from "useScoreDesc". initView builds
 * the pager adapter once and binds the tabs to the pager. After layout it reshapes the tab strip
 * so the tabs share the width equally, with side margins; this must run after the tabs exist,
 * which is why it is posted.
 */
package cn.lanvelio.doctor.business.center.store.rules;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.yigepay.coupon.TabPagerAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

import java.lang.reflect.Field;

/**
 * 律豆规则声明界面
 * 第一个tab页 获取律豆规则
 * 第二个tab页 消费律豆规则
 */
public class RulesStatementFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public RulesStatementFragment() {
        super(R.layout.fragment_rules_statement);
    }

    /**
     * The caller's bundle is copied into a fresh one, so later puts into the caller's bundle do
     * not reach this fragment.
     */
    public static RulesStatementFragment newInstance(Bundle arguments) {
        RulesStatementFragment rulesStatementFragment = new RulesStatementFragment();
        Bundle args = new Bundle();
        args.putAll(arguments);
        rulesStatementFragment.setArguments(args);
        return rulesStatementFragment;
    }

    @Override
    public void initView() {
        tabLayout = viewHelper.getView(R.id.mTabs);
        viewPager = viewHelper.getView(R.id.mViewPager);

        Bundle bundle = getArguments();
        // The null check keeps one adapter across view recreation, so the two child fragments are
        // not added twice; without arguments, the pager gets a null adapter and shows no pages.
        if (bundle != null && pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

            pagerAdapter.addFragment(EarnRuleFragment.newInstance(bundle.getString("getScoreDesc")), getString(R.string.lvdou_how_gain_lvdou));
            pagerAdapter.addFragment(EarnRuleFragment.newInstance(bundle.getString("useScoreDesc")), getString(R.string.lvdou_how_expenditure_lvdou));
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the margin change until the TabLayout has been laid out and the tab views
        // created by setupWithViewPager are present.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicatorMargins(tabLayout, 26, 26);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Reads TabLayout's private slidingTabIndicator field by reflection, so it depends on that field name in
     * the support library. It gives every tab equal width with the given side margins in dp.
     */
    public void setIndicatorMargins(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp values become pixels using the system display density and are truncated to int; at
        // density 2.0, 26 dp gives 52 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so only the margins set below space the tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip, whatever the
            // length of its text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected String getPageKey() {
        return "RulesStatementFragment";
    }
}
