/*
 * Runs the points checkout end to end against a scripted TestServer. checkout() opens
 * PayOrderActivity with the goods page's extras and waits until its labels are filled, and pay()
 * taps pay and types the SMS code. The tests then read the result fragment, toasts and dialogs.
 * replies() builds the script the server answers from and is shared with ChooseCouponTest. Tests
 * that need other data call server.replies before checkout(), so the new script is in place when
 * the activity asks for its pre-order.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeem goods for points, with an SMS code, to the result page. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /** The goods of the pre-order reply; the invoice holds the receiver's address. */
    public static final String GOODS = "'gcode':'G1','gname':'心电图课程','gdesc':'十节课','gType':'entity','gTypeName':'实物',"
            + "'amount':100,'amountDesc':'100绿豆','canBuy':true,'needAddr':true";
    /**
     * Appended to the pre-order data; without it the checkout has no receiver and paying stops at
     * the address toast.
     */
    static final String ADDRESS = ",'invoice':{'name':'王医生','mobile':'13912345678','provinceName':'北京',"
            + "'cityName':'北京市','areaName':'东城区','address':'一号','provinceId':1,'cityId':2,'areaId':3}";
    /**
     * The order-generation reply for a success: orderOid becomes the detail page's OPEN_ID, and
     * returnScore 5 is what the result dialog reports as returned.
     */
    public static final String PAID = "{'code':0,'msg':'','data':{'orderStatus':3,'orderOid':'OID1','returnScore':5}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The default script: 500 points against goods costing 100, with an address.
        server = TestServer.start(replies(GOODS + ",'totleScore':500" + ADDRESS, PAID));
        AppNav.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * SMS check and send, the order generation (told by its title), the pre-order (which the
     * redemption-limit check shares: both send the gcode alone), the usable and unusable coupons.
     */
    public static String replies(String order, String generated) {
        // Written with single quotes and turned into JSON by the final replace, so no text in it
        // may hold an apostrophe; order is spliced in as the inside of the data object and
        // generated as a whole reply object.
        return ("[{'when':{'rand':'123456'},'reply':{'code':0,'msg':'','data':{'verifyCode':'V1'}}},"
                + "{'when':{'sendType':0},'reply':{'code':0,'msg':''}},"
                + "{'when':{'title':'心电图课程'},'reply':" + generated + "},"
                + "{'when':{'gcode':'G1'},'reply':{'code':0,'msg':'','data':{" + order + "}}},"
                + "{'when':{'type':0},'reply':{'code':0,'msg':'','data':[{'couponNo':'C1','name':'十豆券','decrease':10}]}},"
                + "{'when':{'type':1},'reply':{'code':0,'msg':'','data':[{'couponNo':'C2','name':'过期券','decrease':5}]}}]")
                .replace('\'', '"');
    }

    /** Opens the checkout with the intent the store's goods page builds. */
    public static FragmentActivity checkout() {
        // PayOrderActivity picks its page from page_flag; the detail and list tests open the same
        // activity with other flags.
        Intent intent = new Intent().putExtra("page_flag", 9473).putExtra("goodsId", "G1");
        FragmentActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // Waits for both labels to reach their final form, the usable count and the amount, so
        // callers see the pre-order and coupon replies applied.
        TestServer.idleUntil(() -> text(pay, R.id.tv_no_can_use).endsWith("张可用")
                && text(pay, R.id.tv_pay_amount).endsWith("绿豆"));
        return pay;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps pay as a first tap. */
    static void tapPay(FragmentActivity pay) {
        AppNav.freshTap();
        pay.findViewById(R.id.btn_pay).performClick();
    }

    /** Taps pay and enters the SMS code; answers the page shown at the end. */
    static View pay(FragmentActivity pay) {
        tapPay(pay);
        // The typed code equals the rand that the first scripted entry matches, whose reply
        // carries verifyCode V1.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pwdInputView)).setText("123456");
        // The result fragment is added only after the order-generation reply arrives.
        TestServer.idleUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("PaySucessFragment") != null);
        return pay.getSupportFragmentManager().findFragmentByTag("PaySucessFragment").getView();
    }

    @Test
    public void goodsArePaidWithPointsAfterAnSmsCode() {
        FragmentActivity pay = checkout();
        assertEquals("心电图课程", text(pay, R.id.tv_order_name));
        // tv_points_details shows the account's totleScore of 500, while tv_pay_amount shows the
        // goods' amountDesc.
        assertEquals("共500绿豆", text(pay, R.id.tv_points_details));
        assertEquals("100绿豆", text(pay, R.id.tv_pay_amount));
        assertEquals("1张可用", text(pay, R.id.tv_no_can_use));
        // The receiver comes from the pre-order's invoice.
        assertEquals("139****5678", text(pay, R.id.tv_reciver_phone));
        pay(pay);
        // After a successful order, the activity's result code is 100 and the pay button is
        // disabled.
        assertEquals(100, shadowOf(pay).getResultCode());
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void resultPageShowsTheGoodsAndReturnedPointsAndOpensTheOrder() {
        FragmentActivity pay = checkout();
        View result = pay(pay);
        assertEquals("心电图课程", ((TextView) result.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("兑换成功", ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
        Dialog points = ShadowDialog.getLatestDialog();
        // The message is built from returnScore 5 in PAID.
        assertEquals("兑换成功，已返还您5绿豆", ((TextView) points.findViewById(android.R.id.message)).getText().toString());
        points.dismiss();
        TextView button = result.findViewById(R.id.btn_pay);
        assertEquals("查看订单", button.getText().toString());
        button.performClick();
        Intent detail = shadowOf(pay).peekNextStartedActivity();
        // The view-order button starts the detail page, passing the order id OID1 from PAID as
        // OPEN_ID.
        assertEquals(9730, detail.getIntExtra("page_flag", 0));
        assertEquals("OID1", detail.getStringExtra("OPEN_ID"));
        // Back from the order reached after paying goes to the order list.
        FragmentActivity order = (FragmentActivity) Launch.next(pay);
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key starts a page with flag 9729, the flag OrderListTest opens the list with.
        assertEquals(9729, shadowOf(order).getNextStartedActivity().getIntExtra("page_flag", 0));
    }

    @Test
    public void tooFewPointsOrAMissingAddressStopThePayment() throws Exception {
        // With only 50 points against a cost of 100, the toast is asserted right after a plain tap
        // with no idling, so the shortage check runs synchronously on the tap.
        server.replies(replies(GOODS + ",'totleScore':50" + ADDRESS, PAID));
        FragmentActivity poor = checkout();
        poor.findViewById(R.id.btn_pay).performClick();
        assertEquals("当前绿豆不足，兑换失败", ShadowToast.getTextOfLatestToast());

        // No ADDRESS is appended, so the pre-order has no invoice; the test waits for a toast
        // beginning with 请填写 and checks that no result fragment was added.
        server.replies(replies(GOODS + ",'totleScore':500", PAID));
        FragmentActivity noAddress = checkout();
        tapPay(noAddress);
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("请填写"));
        assertEquals("请填写详细的收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(noAddress.getSupportFragmentManager().findFragmentByTag("PaySucessFragment"));
    }

    @Test
    public void aGoodsThatCannotBeBoughtOffersOnlyToLeave() throws Exception {
        // With canBuy false, the checkout opens a one-button dialog at once, and its button
        // finishes the activity.
        server.replies(replies(GOODS.replace("'canBuy':true", "'canBuy':false") + ",'totleScore':500" + ADDRESS, PAID));
        FragmentActivity pay = checkout();
        Fragment dialog = pay.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals("绿豆不足，无法兑换", ((TextView) dialog.getView().findViewById(R.id.dialog_one_button_content)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_one_button_click).performClick();
        assertEquals(true, pay.isFinishing());
    }

    @Test
    public void aRefusedOrderWithCodeMinusEightStillReachesTheResultPage() throws Exception {
        // A generation reply with code -8 toasts its msg, yet the result fragment is still shown
        // with the goods name.
        server.replies(replies(GOODS + ",'totleScore':500" + ADDRESS, "{'code':-8,'msg':'已兑换过','data':{}}"));
        View result = pay(checkout());
        assertEquals("已兑换过", ShadowToast.getTextOfLatestToast());
        assertEquals("心电图课程", ((TextView) result.findViewById(R.id.tv_product_name)).getText().toString());
    }
}
