/*
 * Hosts the pay-order, order-list and order-detail pages, chosen by page_flag, and sends WeChat
 * pay results to the page on top of the back stack. onCreate and onNewIntent both read the intent
 * extras into fields through handleIntent, which adds the chosen page. A new intent that carries
 * startWithWXPay and an errCode goes instead to dispatchErrCode. That method checks the top
 * back-stack entry name and calls the order list's onPayCallback or the detail page's
 * handlePayResult. When the top entry is a cancel or fail page, the result goes to the page
 * recorded by pageFlag. The back key either closes the activity or opens the order list, depending
 * on the top entry.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.yigepay.PayCancelFragment;
import cn.lanvelio.doctor.business.yigepay.PayFailFragment;
import cn.lanvelio.doctor.business.yigepay.order.detail.OrderDetailFragment;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderListFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.PopupHelper;

/**
 * 支付订单页面
 */
public class PayOrderActivity extends BaseActivity {

    /**
     * Extra keys read by handleIntent. When an extra is missing, its field falls back to null or
     * false.
     */
    public static final String GOODS_ID = "goodsId";
    public static final String RECEIVER_MOBILE = "receiverMobile";
    public static final String IS_FROM_MY_ORDER = "isFromMyOrder";
    public static final String IS_FROM_PAY_SUCCESS = "isFromPaySuccess";

    /**
     * References to the pages this activity added. dispatchErrCode looks pages up by tag rather
     * than through these fields.
     */
    PayOrderFragment payOrderFragment; // 支付订单页面
    private OrderListFragment myOrderListFragment;//我的订单页面
    private OrderDetailFragment orderDetailFragment;//订单详情页面

    public static final String FAMILY = "family";
    public static final String COURSE = "course";
    public static final String ENTITY = "entity";
    public static final String BILL = "bill";
    public static final String COUPON = "coupon";
    public static final String DATAFLOW = "dataflow";
    public static final String EBOOK = "ebook";

    public static final int REQUEST_CODE = 81922;

    // 页面来源判断
    private int pageFlag;

    public static final String OPEN_ID_KEY = "OPEN_ID";

    private String openId;
    private String goodsId;
    private String receiverMobile;

    /**
     * Passed to PayOrderFragment when the pay page is created.
     */
    private boolean isFromMyOrder = false;
    /**
     * Read only by the back-key handling on the detail page.
     */
    private boolean isFromPaySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // finish() does not return early, so handleIntent below still runs for this intent.
        if (intent != null && intent.getBooleanExtra("startWithWXPay", false)) {
            finish();
        }

        // A restored activity gets its pages back from the fragment manager.
        handleIntent(intent, savedInstanceState == null);
    }


    /**
     * Copies the extras into fields on every call, even when addPage is false. This keeps pageFlag
     * current for dispatchErrCode after a restore.
     */
    private void handleIntent(Intent intent, boolean addPage) {
        if (intent != null) {
            openId = intent.getStringExtra(OPEN_ID_KEY);
            // A missing flag gives -1, which reaches the default branch and closes the activity.
            pageFlag = intent.getIntExtra("page_flag", -1);
            goodsId = intent.getStringExtra(GOODS_ID);
            receiverMobile = intent.getStringExtra(RECEIVER_MOBILE);
            isFromMyOrder = intent.getBooleanExtra(IS_FROM_MY_ORDER, false);
            isFromPaySuccess = intent.getBooleanExtra(IS_FROM_PAY_SUCCESS, false);
        }
        if (addPage) switch (pageFlag) {
            case 9473:
                payOrderFragment = PayOrderFragment.newInstance(goodsId, receiverMobile, isFromMyOrder);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), payOrderFragment, "PayOrderFragment", false);
                break;
            case 9729:
                myOrderListFragment = new OrderListFragment();
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), myOrderListFragment, "MyOrderListFragment");
                break;
            case 9730:
                orderDetailFragment = OrderDetailFragment.newInstance(openId);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), orderDetailFragment, "OrderDetailsFragment");
                break;
            default:
                // Any flag other than 9473, 9729 or 9730 closes the activity.
                finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("startWithWXPay", false)) {
            // -10000 means the errCode extra is absent. Such an intent is treated as a normal page
            // request below.
            int errCode = intent.getIntExtra("errCode", -10000);
            if (errCode != -10000) {
                // 处理微信支付结果
                dispatchErrCode(errCode);
                return;
            }
        }
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        // Each new non-result intent adds a page on top of the pages already shown.
        handleIntent(intent, true);
    }


    private void dispatchErrCode(int errCode) {
        // Only the top entry is checked. Its name is compared with the same strings used as
        // fragment tags when the pages were added.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            // A result that arrives while the pay-order page is on top calls nothing.
            if ("PayOrderFragment".equals(backStackEntry.getName())) {// 支付
                if (getSupportFragmentManager().findFragmentByTag("PayOrderFragment") != null) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag("PayOrderFragment");
                    if (page == null || !(page instanceof PayOrderFragment)) {

                    } else {
                        // nothing is dispatched to the pay order page
                    }
                }
            } else if ("MyOrderListFragment".equals(backStackEntry.getName())) { // 支付
                if (getSupportFragmentManager().findFragmentByTag("MyOrderListFragment") != null) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag("MyOrderListFragment");
                    if (page == null || !(page instanceof OrderListFragment)) {

                    } else {
                        ((OrderListFragment)page).onPayCallback(errCode);
                    }
                }
            } else if ("OrderDetailsFragment".equals(backStackEntry.getName())) { // 支付
                if (getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment") != null) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment");
                    if (page == null || !(page instanceof OrderDetailFragment)) {

                    } else {
                        ((OrderDetailFragment)page).handlePayResult(errCode);
                    }
                }
            } else if ("PayCancelFragment".equals(backStackEntry.getName())) { // 重新支付
                if (getSupportFragmentManager().findFragmentByTag("PayCancelFragment") != null) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag("PayCancelFragment");
                    if (page == null || !(page instanceof PayCancelFragment)) {

                    } else {
                        // From the cancel page, pageFlag names the page that started the payment.
                        // For example, flag 9730 sends errCode to the detail page found by its
                        // tag, and flag 9473 does nothing.
                        switch (pageFlag) {
                            case 9473: // 保留订单页面支付
                                break;
                            case 9729: // 我的订单界面支付
                                ((OrderListFragment)getSupportFragmentManager().findFragmentByTag("MyOrderListFragment")).onPayCallback(errCode);
                                break;
                            case 9730: // 订单详情页面支付
                                ((OrderDetailFragment)getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment")).handlePayResult(errCode);
                                break;
                        }
                    }
                }
            } else if ("PayFailFragment".equals(backStackEntry.getName())) {  // 重新支付
                if (getSupportFragmentManager().findFragmentByTag("PayFailFragment") != null) {
                    Fragment page = getSupportFragmentManager().findFragmentByTag("PayFailFragment");
                    if (page == null || !(page instanceof PayFailFragment)) {

                    } else {
                        // Routes results from the fail page the same way as the cancel page.
                        switch (pageFlag) {
                            case 9473:
                                break;
                            case 9729: // 我的订单界面支付
                                ((OrderListFragment)getSupportFragmentManager().findFragmentByTag("MyOrderListFragment")).onPayCallback(errCode);
                                break;
                            case 9730: // 订单详情页面支付
                                ((OrderDetailFragment)getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment")).handlePayResult(errCode);
                                break;
                        }
                    }
                }
            }
        }
    }


    // 支付结果接口
    public interface PayResultListener {
        /**
         * Receives the raw errCode of a payment.
         */
        void onPayResult(int errCode);
    }

    private PayResultListener resultListener;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                FragmentManager fragmentManager = getSupportFragmentManager();
                int stack = fragmentManager.getBackStackEntryCount();
                if (stack > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(stack - 1);
                    // After a successful payment, leaving the detail page opens a new instance of
                    // this activity on the order list with flag 9729. There is no return here, so
                    // the key also goes on to super.onKeyDown.
                    if("OrderDetailsFragment".equals(backStackEntry.getName()) && isFromPaySuccess) {
                        finish();
                        Intent intent = new Intent(PayOrderActivity.this, PayOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_flag", 9729);
                        intent.putExtras(bundle);
                        PayOrderActivity.this.startActivity(intent);
                    } else if ("PayOrderFragment".equals(backStackEntry.getName())) {
                        // Asks for confirmation first. Only the confirm button closes the
                        // activity, and returning true keeps the pay page from being popped.
                        PopupHelper.showHintWithPicPopup(this, "请确认", getString(R.string.order_abandon_pay_please_think_twice),  "取消", "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        return true;
                    } else if("PayCancelFragment".equals(backStackEntry.getName()) ||
                            "PayFailFragment".equals(backStackEntry.getName())   ||
                            "PaySucessFragment".equals(backStackEntry.getName())) {
                        // The cancel, fail and success pages close the whole activity instead of
                        // popping back to the page beneath them.
                        finish();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Other keys, and top entries not matched above, get the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
