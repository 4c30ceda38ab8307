/*
 * Tests the coupon screen reached from the me tab against a single table of replies. The three
 * tabs' list and count requests are told apart by their type value (0, 1 or -1), and code checks
 * by couponNo. setUp opens the screen and waits until all three tab titles carry counts, so every
 * test starts from loaded tabs. The helpers type a code and press confirm, read the dialog by its
 * tag, and find a tab's RecyclerView by fragment class.
 */
package cn.lanvelio.doctor.business.center.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My coupons: unused, used and expired tabs; a code checked, bound on confirm, deleted by a long press. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * decrease is the coupon's value in yuan: NEW's 5 becomes the 5元 of the confirm dialog. The
     * type 0 list has total 2 and type 1 has total 1, giving the titles 未使用(2) and 已使用(1). Type -1
     * is empty, hence 已过期(0).
     */
    private static final String REPLIES = "["
            + "{\"when\":{\"couponNo\":\"NEW\"},\"reply\":{\"code\":0,\"data\":"
            + "{\"hisType\":0,\"couponNo\":\"NEW\",\"name\":\"新券\",\"decrease\":5,\"refType\":\"ref_all\"}}},"
            + "{\"when\":{\"couponNo\":\"BAD\"},\"reply\":{\"code\":2,\"msg\":\"券码无效\"}},"
            + "{\"when\":{\"type\":0},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"total\":2,\"list\":["
            + "{\"hisType\":0,\"couponNo\":\"A1\",\"name\":\"专栏券\",\"decrease\":10,\"refType\":\"ref_all\"},"
            + "{\"hisType\":0,\"couponNo\":\"A2\",\"name\":\"课程券\",\"decrease\":20,\"refType\":\"ref_all\"}]}}},"
            + "{\"when\":{\"type\":1},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"total\":1,\"list\":["
            + "{\"hisType\":1,\"couponNo\":\"U1\",\"name\":\"已用券\",\"refType\":\"ref_all\"}]}}},"
            + "{\"when\":{\"type\":-1},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"total\":0,\"list\":[]}}}"
            + "]";

    private TestServer server;
    private Activity coupons;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(REPLIES);
        coupons = AppNav.meTap(R.id.my_coupon_layout);
        tabs = coupons.findViewById(R.id.mTabs);
        // each tab's count comes by a request of its own and replaces the tab's "暂无…" title
        TestServer.idleUntil(() -> "已过期(0)".equals(String.valueOf(tabs.getTabAt(2).getText()))
                && !String.valueOf(tabs.getTabAt(0).getText()).startsWith("暂无") && !String.valueOf(tabs.getTabAt(1).getText()).startsWith("暂无"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabOpensTheCouponsInThreeTabsWithTheirCounts() {
        assertEquals("未使用(2)", tabs.getTabAt(0).getText());
        assertEquals("已使用(1)", tabs.getTabAt(1).getText());
        assertEquals("专栏券", name(rows(UnusedCouponListFragment.class), 0));
        // A row of the used tab (hisType 1) shows 已使用 in its use-now view.
        assertEquals("已使用", ((TextView) rows(CouponListFragment.class).getChildAt(0).findViewById(R.id.tv_coupon_use_now)).getText());
    }

    @Test
    public void aCheckedCodeIsBoundOnConfirmAndDeletedByALongPress() {
        check("NEW");
        TestServer.idleUntil(() -> dialog() != null);
        DialogFragment dialog = dialog();
        assertEquals("该券可兑换5元，确定立即生成券吗？", ((TextView) dialog.getView().findViewById(R.id.dialog_two_button_content)).getText());

        // Pressing the dialog's left button is what binds the checked code.
        dialog.getView().findViewById(R.id.dialog_two_button_left_click).performClick();
        // No reply reports a total of 3, so this title is the page's own tally after the bind. The
        // new coupon appears first and the query field is emptied.
        TestServer.idleUntil(() -> "未使用(3)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        RecyclerView unused = rows(UnusedCouponListFragment.class);
        assertEquals("新券", name(unused, 0));
        assertEquals("", ((TextView) coupons.findViewById(R.id.et_couponno_query)).getText().toString());

        // A long press on the new row deletes it with no further confirm step, and the count falls
        // back to 2 with 专栏券 first again.
        unused.getChildAt(0).findViewById(R.id.layout_coupon_list).performLongClick();
        TestServer.idleUntil(() -> "未使用(2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("专栏券", name(unused, 0));
    }

    @Test
    public void aRefusedCodeShowsTheServerMessageAndNoDialog() {
        check("BAD");
        // BAD matches the code 2 reply, whose msg is shown as the toast, and nothing may be added
        // under the 'Dialog' tag.
        TestServer.idleUntil(() -> "券码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog());
    }

    private void check(String code) {
        ((TextView) coupons.findViewById(R.id.et_couponno_query)).setText(code);
        coupons.findViewById(R.id.btn_confirm).performClick();
    }

    private DialogFragment dialog() {
        return (DialogFragment) ((FragmentActivity) coupons).getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    private RecyclerView rows(Class<?> type) {
        // Tab pages are child fragments of the activity's fragments, so both levels are walked.
        // The class test is exact, so an instance of a subclass of the wanted type does not match.
        for (Fragment main : ((FragmentActivity) coupons).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : main.getChildFragmentManager().getFragments()) {
                if (tab.getClass() == type) {
                    return ((LYRecyclerView) tab.getView().findViewById(R.id.list)).getRecyclerView();
                }
            }
        }
        // Reached only when no shown tab has exactly that class.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static CharSequence name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_coupon_name)).getText();
    }
}
