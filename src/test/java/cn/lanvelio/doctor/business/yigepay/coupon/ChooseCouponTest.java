/*
 * Drives the checkout's coupon page against a scripted test server whose pre-order gives 500
 * points against goods costing 100, with one usable coupon worth 10 and one unusable coupon worth
 * 5. Each test opens the checkout with CheckoutTest.checkout(), enters the coupon page through
 * open(), taps a row and leaves through close(). It then reads the discount and the amount back on
 * the checkout. setUp must start the server and log in before any page is built, and tearDown
 * stops the server so the next test can script its own replies.
 */
package cn.lanvelio.doctor.business.yigepay.coupon;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.yigepay.order.CheckoutTest;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checkout's coupon page; the chosen coupon lowers the points to pay. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCouponTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Reuses CheckoutTest's script but appends no invoice, so the pre-order carries no
        // receiver address.
        server = TestServer.start(CheckoutTest.replies(CheckoutTest.GOODS + ",'totleScore':500", CheckoutTest.PAID));
        AppNav.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Forces a 1080x1920 measure and layout because Robolectric lays nothing out on its own, and
     * without this findViewHolderForAdapterPosition finds no holders; each call lays the list out
     * again, so rows added since the last call get holders too.
     */
    private static RecyclerView rows(View page) {
        RecyclerView list = ((LYRecyclerView) page.findViewById(R.id.mRecycle)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View open(FragmentActivity pay) throws ReflectiveOperationException {
        // The unusable count comes with its own reply, which may land after the checkout shows.
        Field args = PayOrderFragment.class.getDeclaredField("couponArgs");
        args.setAccessible(true);
        Bundle coupons = (Bundle) args.get(null);
        // args.get(null) reads a static field, so this Bundle is the one every PayOrderFragment
        // shares; the wait polls it until the unusable count key is present before the coupon row
        // is tapped.
        TestServer.idleUntil(() -> coupons.containsKey("unUseableCouponNum"));
        pay.findViewById(R.id.layout_choose_coupon).performClick();
        TestServer.idleUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("ChooseCouponFragment") != null);
        View page = pay.getSupportFragmentManager().findFragmentByTag("ChooseCouponFragment").getView();
        // Waits until the adapter holds exactly one row, the single coupon of the type 0 reply, so
        // callers can read position 0 straight away.
        TestServer.idleUntil(() -> rows(page).getAdapter() != null && rows(page).getAdapter().getItemCount() == 1);
        return page;
    }

    private static void close(FragmentActivity pay, View page) {
        page.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("ChooseCouponFragment") == null);
        // Idles once more with a condition that is already true, so work posted while the page
        // closed gets a chance to run before the caller reads the checkout.
        TestServer.idleUntil(() -> true);
    }

    @Test
    public void aChosenCouponTakesItsPointsOffTheOrder() throws Exception {
        FragmentActivity pay = CheckoutTest.checkout();
        View page = open(pay);
        TabLayout tabs = page.findViewById(R.id.mTabs);
        // Each tab title counts its list: one coupon from the type 0 reply, one from the type 1
        // reply.
        assertEquals("可用(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用(1)", tabs.getTabAt(1).getText().toString());

        View coupon = rows(page).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("十豆券", text(coupon, R.id.tv_coupon_name));
        coupon.findViewById(R.id.layout_coupon_list_all).performClick();
        close(pay, page);
        // Once a coupon is chosen, tv_no_can_use shows the discount instead of the usable count;
        // the decrease of 10 taken from the amount of 100 leaves 90.
        assertEquals("-10绿豆", text(pay.findViewById(android.R.id.content), R.id.tv_no_can_use));
        assertEquals("90绿豆", text(pay.findViewById(android.R.id.content), R.id.tv_pay_amount));
    }

    @Test
    public void aSecondTapDropsTheCouponAndUnusableOnesCannotBeChosen() throws Exception {
        FragmentActivity pay = CheckoutTest.checkout();
        View page = open(pay);
        View coupon = rows(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_coupon_list_all);
        coupon.performClick();
        // The second tap on the same row unselects it, so the checkout goes back to the usable
        // count and the full 100.
        coupon.performClick();
        close(pay, page);
        assertEquals("1张可用", text(pay.findViewById(android.R.id.content), R.id.tv_no_can_use));
        assertEquals("100绿豆", text(pay.findViewById(android.R.id.content), R.id.tv_pay_amount));

        View again = open(pay);
        ((TabLayout) again.findViewById(R.id.mTabs)).getTabAt(1).select();
        // On the unusable tab the confirm button is gone, and the row below has no click listener,
        // so nothing there can be chosen.
        assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());
        // Waits for the list to swap to the unusable coupons before its first row is read.
        TestServer.idleUntil(() -> "过期券".equals(text(rows(again).findViewHolderForAdapterPosition(0).itemView, R.id.tv_coupon_name)));
        assertEquals(false, rows(again).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_coupon_list_all).hasOnClickListeners());
    }
}
