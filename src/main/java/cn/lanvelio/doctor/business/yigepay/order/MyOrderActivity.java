/*
 * Hosts either the order list or one order's detail page, chosen by the page_flag int in
 * fragmentArgs. 9729 adds the list and 9730 adds the detail page for the OPEN_ID value. Any other
 * flag closes the activity, including 0 when fragmentArgs is null.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import android.os.Bundle;

import cn.lanvelio.doctor.business.yigepay.order.detail.OrderDetailFragment;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderListFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 我的订单页面
 */
public class MyOrderActivity extends BaseActivity {

    // 页面来源判断
    private int pageFlag;

    public static final String OPEN_ID_KEY = "OPEN_ID";

    private String openId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            openId = fragmentArgs.getString("OPEN_ID");
        }

        // Pages are added only on a fresh start. A restored activity keeps the pages its fragment
        // manager already holds.
        switch(pageFlag) {
            case 9729:
                if (savedInstanceState == null) FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new OrderListFragment(), "MyOrderListFragment");
                break;
            case 9730:
                if (savedInstanceState == null) FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), OrderDetailFragment.newInstance(openId), "OrderDetailsFragment");
                break;
            default:
                finish();
        }

    }
}
