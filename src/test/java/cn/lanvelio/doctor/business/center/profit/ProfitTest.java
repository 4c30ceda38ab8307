/*
 * Opens the earnings screen from the me tab and checks its figures, its three sub-pages and the
 * withdrawal flow against a TestServer. Every amount in a reply is in cents and shows in yuan with
 * two decimals: 12345 shows as "123.45" and -500 as "-5.00". setUp waits for the usable balance,
 * so every test starts with the summary loaded. The open helper taps a row, waits for the fragment
 * with that tag to have a view, and returns the RecyclerView inside its LYRecyclerView. The
 * withdraw helper starts the withdrawal activity and waits for the bound account's nickname.
 */
package cn.lanvelio.doctor.business.center.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My earnings: usable, yesterday and total; the month summary; records by type and by dates; withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class ProfitTest {

    /**
     * Fills in, in order: record id, title, amount in cents, and day of month.
     */
    private static final String ROW = "{\"serId\":%d,\"title\":\"%s\",\"amount\":%d,\"time\":\"2024-05-%02d 10:00:00\"}";
    /**
     * Each entry with a when answers requests carrying those fields. The last entry has no when
     * and carries the summary the main screen shows: 123456, 12345 and 500 cents give "1234.56",
     * "123.45" and "5.00".
     */
    private static final String REPLIES = "["
            + "{\"when\":{\"pageNum\":1,\"pageSize\":20},\"reply\":{\"code\":0,\"sysTime\":1715500000000,\"data\":{\"earningsAll\":123456,"
            + "\"pageNum\":1,\"pages\":1,\"list\":[{\"amount\":3000,\"time\":\"2024-05-01 00:00:00\"},{\"amount\":2000,\"time\":\"2024-04-01 00:00:00\"}]}}},"
            + "{\"when\":{\"reason\":\"answer\"},\"reply\":{\"code\":0,\"sysTime\":1715500000000,\"data\":{\"dataList\":["
            + String.format(ROW, 3, "问答收益", 800, 3) + "]}}},"
            + "{\"when\":{\"startDate\":\"2024-05-01 00:00:00\"},\"reply\":{\"code\":0,\"sysTime\":1715500000000,\"data\":{\"dataList\":["
            + String.format(ROW, 4, "五月收益", 900, 4) + "]}}},"
            + "{\"when\":{\"pageSize\":20},\"reply\":{\"code\":0,\"sysTime\":1715500000000,\"data\":{\"dataList\":["
            + String.format(ROW, 1, "课程收益", 1200, 9) + "," + String.format(ROW, 2, "提现", -500, 8) + "],"
            + "\"earningsTypes\":[{\"code\":\"course\",\"name\":\"课程\"},{\"code\":\"answer\",\"name\":\"问答\"}]}}},"
            + "{\"when\":{\"thirdType\":\"weixin\"},\"reply\":{\"code\":0,\"data\":{\"thirdOpenId\":\"wx7\",\"nick\":\"张医生的微信\"}}},"
            + "{\"when\":{\"amount\":10000},\"reply\":{\"code\":0,\"data\":{\"resultCode\":\"success\",\"amount\":10000}}},"
            + "{\"when\":{\"amount\":210},\"reply\":{\"code\":0,\"data\":{\"resultCode\":\"success\",\"amount\":210}}},"
            + "{\"when\":{\"amount\":5000},\"reply\":{\"code\":0,\"data\":{\"resultCode\":\"fail\",\"resultInfo\":\"今日提现次数已用完\"}}},"
            + "{\"reply\":{\"code\":0,\"data\":{\"earningsAll\":123456,\"earningsUsable\":12345,\"earningsYesterday\":500,"
            + "\"isAuthed\":1,\"docName\":\"张医生\"}}}"
            + "]";

    private TestServer server;
    /**
     * Fragments of every sub-page are looked up in this activity's support fragment manager.
     */
    private FragmentActivity profit;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(REPLIES);
        profit = (FragmentActivity) AppNav.meTap(R.id.my_profit_layout);
        // The usable balance is the last field the summary fills, so it serves as the sign that
        // loading is done.
        TestServer.idleUntil(() -> "123.45".equals(text(R.id.available_profit_money)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabOpensTheEarningsWithUsableYesterdayAndTotal() {
        assertEquals("5.00", text(R.id.yesterday_profit));
        assertEquals("1234.56", text(R.id.cumulative_profit));
    }

    @Test
    public void theTotalRowOpensTheMonthSummary() {
        RecyclerView list = open(R.id.profit_row_2, "ProfitCumulativeFragment");
        // Three rows: a header with the total, then one row per month in the reply's list. The
        // first month row gets the current-month label, and 3000 cents show as "+30.00".
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("1234.56", text(list.getChildAt(0), R.id.available_profit_money));
        assertEquals("本月", text(list.getChildAt(1), R.id.catalog));
        assertEquals("+30.00", text(list.getChildAt(1), R.id.money));
        assertEquals("+20.00", text(list.getChildAt(2), R.id.money));
    }

    @Test
    public void theDetailShowsAllRecordsThenThoseOfTheChosenType() {
        RecyclerView list = open(R.id.inquire_profit_detail_layout, "QueryDetailProfitFragment");
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("课程收益", text(list.getChildAt(0), R.id.profit_detail_text));
        assertEquals("-5.00", text(list.getChildAt(1), R.id.money));

        android.widget.Spinner types = profit.findViewById(R.id.spinner1);
        // An entry for all records comes first, then the reply's two earningsTypes. Index 2 is the
        // type with code answer, which the reply keyed on reason answer serves.
        assertEquals(3, types.getCount());
        types.setSelection(2);
        TestServer.idleUntil(() -> list.getChildCount() == 1 && "问答收益".equals(text(list.getChildAt(0), R.id.profit_detail_text)));
    }

    @Test
    public void theDetailWithoutTypesShowsItsRecords() throws Exception {
        // The only reply lacks earningsTypes, and the list must still fill from its dataList.
        server.replies("[{\"reply\":{\"code\":0,\"sysTime\":1715500000000,\"data\":{\"dataList\":[" + String.format(ROW, 1, "课程收益", 1200, 9) + "]}}}]");
        RecyclerView list = open(R.id.inquire_profit_detail_layout, "QueryDetailProfitFragment");
        TestServer.idleUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void theDateSearchShowsTheRecordsOfTheRangeAndRefusesAnEndBeforeTheStart() {
        open(R.id.inquire_profit_detail_layout, "QueryDetailProfitFragment");
        RecyclerView list = open(R.id.search_detail, "SearchDetailProfitFragment");
        // DatePicker months count from 0, so 4 is the fifth month. A start later than the end
        // gives the toast, and no search is sent.
        pick(R.id.from_date, 2024, 4, 31);
        pick(R.id.to_date, 2024, 4, 1);
        profit.findViewById(R.id.search_button).performClick();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());

        pick(R.id.from_date, 2024, 4, 1);
        pick(R.id.to_date, 2024, 4, 31);
        // The field shows the picked date as year-month-day, and the search's startDate is then
        // matched by the range reply.
        assertEquals("2024-05-01", text(R.id.from_date));
        profit.findViewById(R.id.search_button).performClick();
        TestServer.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("五月收益", text(list.getChildAt(0), R.id.profit_detail_text));
    }

    @Test
    public void aPullWithoutADateRangeShowsTheToastAndEndsThePull() {
        open(R.id.inquire_profit_detail_layout, "QueryDetailProfitFragment");
        open(R.id.search_detail, "SearchDetailProfitFragment");
        PullDownRefreshLayout pull = fragment("SearchDetailProfitFragment").getView().findViewById(R.id.body);
        // Drags from y 10 to y 900 with the same timestamp to start a pull refresh. Since no range
        // was picked, the same toast shows and refreshing must stop.
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void theWithdrawalOfAValidAmountGoesToTheBoundWechatAndShowsTheResult() {
        FragmentActivity withdraw = withdraw();
        assertEquals("张医生的微信", ((TextView) withdraw.findViewById(R.id.inquire_profit_text)).getText().toString());
        assertEquals("可提现收益123.45元，", ((TextView) withdraw.findViewById(R.id.withdraw_all_prefix)).getText().toString());

        // "100" yuan is sent as 10000 cents, which the success reply matches.
        submit(withdraw, "100");
        TestServer.idleUntil(() -> withdraw.getSupportFragmentManager().findFragmentByTag("WithdrawResultFragmentResult") != null);
        TestServer.idleUntil(() -> withdraw.findViewById(R.id.title_text_right) != null);
        assertEquals("提现成功", ((TextView) withdraw.findViewById(R.id.title_text_right)).getText().toString());
    }

    @Test
    public void theWithdrawalAsksForTheCentsEntered() {
        FragmentActivity withdraw = withdraw();
        // "2.10" yuan is sent as 210 cents, so the cents entered are kept.
        submit(withdraw, "2.10");
        TestServer.idleUntil(() -> withdraw.findViewById(R.id.title_text_right) != null);
        assertEquals("提现成功", ((TextView) withdraw.findViewById(R.id.title_text_right)).getText().toString());
    }

    @Test
    public void theWithdrawalRefusesUnderOneYuanOverTheBalanceAndShowsAFailure() {
        FragmentActivity withdraw = withdraw();
        View confirm = withdraw.findViewById(R.id.confirm_btn);
        ((TextView) withdraw.findViewById(R.id.withdraw_cash_number)).setText("0.99");
        assertFalse(confirm.isEnabled());

        // 123.46 is one cent over the usable 123.45, so the app refuses it locally and adds no
        // result fragment.
        submit(withdraw, "123.46");
        assertEquals("提现金额不能超过可提现收益", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.getSupportFragmentManager().findFragmentByTag("WithdrawResultFragmentResult") == null);

        // The withdraw-all suffix fills in the whole usable balance.
        withdraw.findViewById(R.id.withdraw_all_suffix).performClick();
        assertEquals("123.45", ((TextView) withdraw.findViewById(R.id.withdraw_cash_number)).getText().toString());

        // 50 yuan is 5000 cents, whose reply fails; its resultInfo is shown as sub_content under
        // the failure title.
        submit(withdraw, "50");
        TestServer.idleUntil(() -> withdraw.findViewById(R.id.sub_content) != null);
        assertEquals("提现失败", ((TextView) withdraw.findViewById(R.id.title_text_right)).getText().toString());
        assertEquals("今日提现次数已用完", ((TextView) withdraw.findViewById(R.id.sub_content)).getText().toString());
    }

    /**
     * Waits for the nickname that the thirdType reply returns, so the page has loaded before a
     * test types an amount.
     */
    private FragmentActivity withdraw() {
        profit.findViewById(R.id.profit_withdraw_cash_layout).performClick();
        FragmentActivity withdraw = (FragmentActivity) Launch.next(profit);
        TestServer.idleUntil(() -> "张医生的微信".equals(((TextView) withdraw.findViewById(R.id.inquire_profit_text)).getText().toString()));
        return withdraw;
    }

    /**
     * Asserts the button is enabled before clicking, so a disabled button fails the test instead
     * of the click silently doing nothing.
     */
    private static void submit(Activity withdraw, String amount) {
        ((TextView) withdraw.findViewById(R.id.withdraw_cash_number)).setText(amount);
        assertTrue(withdraw.findViewById(R.id.confirm_btn).isEnabled());
        withdraw.findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Clicking the field opens a DatePickerDialog. The test then sets the date, confirms it, and
     * waits for the dialog to close so the field holds the new value.
     */
    private void pick(int field, int year, int month, int day) {
        profit.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> !dialog.isShowing());
    }

    /**
     * Waits for both the fragment and its view, because the view is made after the fragment is
     * added.
     */
    private RecyclerView open(int row, String tag) {
        profit.findViewById(row).performClick();
        TestServer.idleUntil(() -> fragment(tag) != null && fragment(tag).getView() != null);
        return ((LYRecyclerView) fragment(tag).getView().findViewById(R.id.profit_list)).getRecyclerView();
    }

    private Fragment fragment(String tag) {
        return profit.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) profit.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
