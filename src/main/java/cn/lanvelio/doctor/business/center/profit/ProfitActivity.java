/*
 * Picks which profit screen to host from the launch arguments. It reads a page flag and a
 * withdrawable total from the base class's fragmentArgs after super.onCreate. It then adds exactly
 * one of three fragments through FragmentNavigator. Only WithdrawFragment receives the total. Any
 * flag that matches none of the three constants closes the activity.
 */
package cn.lanvelio.doctor.business.center.profit;

import android.os.Bundle;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.profit.cumulative.CumulativeProfitFragment;
import cn.lanvelio.doctor.business.center.profit.main.ProfitMainFragment;
import cn.lanvelio.doctor.business.center.profit.withdraw.WithdrawFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 收益
 */
public class ProfitActivity extends BaseActivity{

    /**
     * Callers put one of these values under the "page_flag" argument key to choose the screen.
     */
    public static final int PAGE_MAIN = 5376;
    public static final int PAGE_CUMULATIVE = 5377;
    public static final int PAGE_WITHDRAW = 5378;

    /**
     * Stays 0 when no arguments are present, and 0 matches no case.
     */
    private int pageFlag; //页面标示

    /**
     * 提现总金额传递
     */
    public static final String WITHDRAW_ALL_KEY = "page_withdraw_earnings_all";
    private long withdrawEarningsAll; // 可提现总金额

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With no arguments, pageFlag keeps 0, the switch falls to default, and the activity
        // finishes without showing anything.
        if(fragmentArgs != null){
            pageFlag = fragmentArgs.getInt("page_flag");
            withdrawEarningsAll = fragmentArgs.getLong(WITHDRAW_ALL_KEY);
        }
        BaseApplication.getInstance().getUserCache();

        switch (pageFlag) {
            case PAGE_MAIN:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new ProfitMainFragment(), "ProfitMainFragment");
                break;
            case PAGE_CUMULATIVE:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        new CumulativeProfitFragment(), CumulativeProfitFragment.TAG);
                break;
            case PAGE_WITHDRAW:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        WithdrawFragment.newInstance(withdrawEarningsAll), "WithdrawFragment");
                break;
            // Any unknown flag, including the 0 left by missing arguments, ends the activity
            // instead of leaving it empty.
            default:
                finish();
                break;
        }
    }
}
