/*
 * Drives the lottery screens through the me tab with Robolectric, and a TestServer answers their
 * requests from canned JSON replies. Each test opens the wheel through the activity banner and
 * waits until the wheel is clickable. It then clicks and checks the texts, toasts, popups and
 * lists that the screens build from those replies. A test swaps the server's replies with
 * server.replies before the step that needs them, so the order of replacing and clicking matters.
 * The landing sector is read back from the wheel's private rotation field, so the spin must first
 * run out on the main looper.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.TurntableView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The prize wheel paid in green beans, reached from the me tab's activity banner, and my prizes. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * One prize object, formatted with prizeId and then prizeName.
     */
    private static final String PRIZE = "{\"prizeId\":%d,\"prizeName\":\"%s\"}";
    /**
     * The wheel's page reply for activity 5, formatted with status and then canDrawNum. setUp uses
     * status 1 with 2 draws, and the refusal test uses 0 draws and then status 2. The six prizes
     * keep ids 11 to 16 in order, so prize 14 sits at index 3 of prizeList.
     */
    private static final String GAME = "{\"when\":{\"activityId\":5},\"reply\":{\"code\":0,\"data\":{\"status\":%d,\"title\":\"幸运大转盘\","
            + "\"totalScore\":500,\"scoreNum\":50,\"canDrawNum\":%d,\"actDesc\":\"<p>每次消耗50绿豆</p>\",\"prizeList\":["
            + String.format(PRIZE, 11, "医学书籍") + "," + String.format(PRIZE, 12, "10绿豆") + ","
            + String.format(PRIZE, 13, "谢谢参与") + "," + String.format(PRIZE, 14, "10元话费") + ","
            + String.format(PRIZE, 15, "优惠券") + "," + String.format(PRIZE, 16, "电子书") + "]}}}";
    /**
     * %1$d reuses the first argument without moving the ordinary index, so the following %s, %s
     * and %b take the second to fourth arguments: (21, "医学书籍", "entity", false) gives recordNo
     * "R21" and fetched false.
     */
    private static final String RECORD = "{\"recordId\":%d,\"recordNo\":\"R%1$d\",\"prizeName\":\"%s\",\"prizeType\":\"%s\",\"fetched\":%b,\"needDetail\":true}";
    /**
     * Opens the JSON array and ends with a comma, while ME starts with a comma and closes it, so
     * exactly one reply object must be concatenated between them. The first page holds record 21
     * (unfetched) and record 22 (fetched), and record 22 has its own detail reply.
     */
    private static final String OTHERS = "[{\"when\":{\"activityId\":5,\"pageNum\":1},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"list\":["
            + String.format(RECORD, 21, "医学书籍", "entity", false) + "," + String.format(RECORD, 22, "10元话费", "bill", true) + "]}}},"
            + "{\"when\":{\"recordId\":22},\"reply\":{\"code\":0,\"data\":{\"goodsName\":\"10元话费\",\"relateMobile\":\"13800000000\"}}},";
    /**
     * A reply with no when condition; it carries the me tab's activity banner, which points at the
     * lottery for activity 5.
     */
    private static final String ME = ",{\"reply\":{\"code\":0,\"data\":{\"plateList\":[{\"code\":\"activity\",\"pic\":\"https://img.example/act.png\",\"num\":1}],"
            + "\"activity\":{\"aid\":5,\"targetType\":9,\"target\":\"lottery\"},\"signed\":true,\"isAuthed\":1,\"docName\":\"张医生\"}}}]";

    private TestServer server;
    private FragmentActivity game;
    private TurntableView wheel;

    @Before
    public void setUp() throws Exception {
        // The default replies: the prize records, a running game with two draws left, and the me
        // tab.
        server = TestServer.start(OTHERS + String.format(GAME, 1, 2) + ME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theActivityBannerOpensTheWheelThatStopsOnTheDrawnPrize() throws Exception {
        open();
        assertEquals("500绿豆", text(R.id.total_score));
        assertEquals("剩余抽奖次数：2次", text(R.id.lucky_count));

        // From here on the only reply is the draw result: prize 14, with 450 beans and one draw
        // left.
        server.replies("[{\"when\":{\"activityId\":5},\"reply\":{\"code\":0,\"data\":"
                + "{\"prizeId\":14,\"prizeName\":\"10元话费\",\"prizeType\":\"bill\",\"totalScore\":450,\"canDrawNum\":1}}}]");
        game.findViewById(R.id.start).performClick();
        // The count dropping to one shows that the draw reply was applied; the eight seconds of
        // main looper time that follow let the spin run out before the angle is read.
        TestServer.idleUntil(() -> "剩余抽奖次数：1次".equals(text(R.id.lucky_count)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        // Prize 14 is the fourth of the six prizes, so the wheel must rest with sector 3 under the
        // pointer.
        assertEquals(3, underPointer());
        PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("10元话费", ((TextView) result.getContentView().findViewById(R.id.name)).getText().toString());
        assertEquals("450绿豆", text(R.id.total_score));
    }

    @Test
    public void theStartIsRefusedWithoutDrawsLeftOrAfterTheActivityEnds() throws Exception {
        server.replies(OTHERS + String.format(GAME, 1, 0) + ME);
        open();
        game.findViewById(R.id.start).performClick();
        assertEquals("抽奖次数已用完", ShadowToast.getTextOfLatestToast());

        // Draws are left but the status is 2; open() starts a fresh activity, so the new page
        // reply is loaded.
        server.replies(OTHERS + String.format(GAME, 2, 2) + ME);
        open();
        game.findViewById(R.id.start).performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWinnersLineJoinsTheWinningRecords() throws Exception {
        // The same array shape as the other tests, with the winners reply in place of the game
        // page.
        server.replies(OTHERS + "{\"when\":{\"activityId\":5},\"reply\":{\"code\":0,\"data\":[\"李医生 10元话费\",\"王医生 医学书籍\"]}}" + ME);
        game = (FragmentActivity) AppNav.meTap(R.id.iv_activity);
        // Only the winners line is waited on, and its two entries are joined with "、".
        TestServer.idleUntil(() -> "李医生 10元话费、王医生 医学书籍".equals(text(R.id.winners_list)));
    }

    @Test
    public void myTrophiesListThePrizesToClaimAndShowAFetchedOne() {
        open();
        game.findViewById(R.id.my_trophy).performClick();
        TestServer.idleUntil(() -> game.findViewById(R.id.order_number) != null);
        RecyclerView prizes = ((LYRecyclerView) game.getSupportFragmentManager().findFragmentByTag("AwardListFragment")
                .getView().findViewById(R.id.body)).getRecyclerView();
        // Rows are counted only after the list fragment has laid them out.
        TestServer.idleUntil(() -> prizes.getChildCount() == 2);
        assertEquals("订单号：R21", ((TextView) prizes.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
        // Record 22 was fetched, so its button is disabled.
        assertFalse(prizes.getChildAt(1).findViewById(R.id.button).isEnabled());

        // The row item, not its button, opens record 22's detail, which the recordId 22 reply
        // answers.
        prizes.getChildAt(1).findViewById(R.id.item).performClick();
        TestServer.idleUntil(() -> game.findViewById(R.id.recharge_mobile) != null
                && "充值手机: 13800000000".equals(text(R.id.recharge_mobile)));

        game.onBackPressed();
        // Record 21 is an unfetched entity prize, and its button opens EntityInfoFragment.
        prizes.getChildAt(0).findViewById(R.id.button).performClick();
        TestServer.idleUntil(() -> game.getSupportFragmentManager().findFragmentByTag("EntityInfoFragment") != null);
    }

    /** The sector that the wheel draws under its top pointer (270 degrees): onDraw puts sector i at rotation + (i + 1) sectors. */
    private int underPointer() throws Exception {
        Field rotation = TurntableView.class.getDeclaredField("rotation");
        rotation.setAccessible(true);
        // Turns the pointer's 270 degrees into an angle measured on the wheel. The double modulo
        // keeps the angle in 0 to 360 when 270 minus rotation is negative.
        float angle = ((270 - (Float) rotation.get(wheel)) % 360 + 360) % 360;
        // Each of the six sectors spans 60 degrees. Subtracting one undoes the (i + 1) offset, and
        // adding six before the modulo wraps -1 round to 5. For a rotation of 30: the angle is
        // 240, 240 / 60 = 4, and 4 minus 1 gives sector 3.
        return ((int) (angle / 60) - 1 + 6) % 6;
    }

    private void open() {
        game = (FragmentActivity) AppNav.meTap(R.id.iv_activity);
        // Kept for underPointer, which reads this wheel's rotation.
        wheel = game.findViewById(R.id.turntable);
        // Tests read the page only after the wheel has become clickable.
        TestServer.idleUntil(() -> wheel.isClickable());
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
