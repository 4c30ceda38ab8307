/*
 * Robolectric tests of the red packet page opened from the me tab. setUp starts the test server
 * with no canned replies and keeps the home activity. Each test then calls open with its own
 * replies, which also opens the page into center. The page is expected to count the unopened
 * packets and show the first one's desc. Opening a packet moves the page to the next one, and
 * dialogText reads the amount or the refusal from the latest dialog.
 */
package cn.lanvelio.doctor.business.center.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.Me;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "红包" figure of the me tab opens the unopened packets one by one. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketFragmentTest {

    /**
     * Two packets, 11 and 12. The escaped \r\n in the first desc is expected to show as a plain
     * line break.
     */
    private static final String PACKETS = "{'reply':{'code':0,'data':[{'id':11,'desc':'感谢参与\\r\\n病例分享'},{'id':12,'desc':'新人奖励'}]}}";

    private TestServer server;
    private Activity home;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies());
        home = Me.tab();
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /** Opens the packets, the stand-in answering the given replies (the list is sent with auth alone). */
    private void open(String... replies) throws Exception {
        server.replies(Me.json(replies));
        center = Me.open(home, R.id.red_packet_layout);
        TestServer.idleUntil(() -> true);
    }

    private String text(int id) {
        return ((TextView) Me.find(center, id)).getText().toString();
    }

    /**
     * Returns null while no dialog has been shown, so a wait on the dialog text keeps polling
     * instead of throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void aPacketOpensToItsAmountAndTheNextOneShows() throws Exception {
        // The reply to opening packet 11 is given together with the list, since open sets all
        // replies before the page is created.
        open("{'when':{'redBagId':11},'reply':{'code':0,'data':{'id':11,'money':'1.88'}}}", PACKETS);
        TestServer.idleUntil(() -> text(R.id.tv_packet_numb).equals("待拆红包 2 个"));
        assertEquals("感谢参与\n病例分享", text(R.id.tv_packet_title));

        Me.find(center, R.id.btn_packet_open).performClick();
        // After packet 11 opens, the count goes from 2 to 1 and the title switches to packet 12's
        // desc.
        TestServer.idleUntil(() -> text(R.id.tv_packet_numb).equals("待拆红包 1 个"));
        assertEquals("新人奖励", text(R.id.tv_packet_title));
        // The main looper is advanced one second before the dialog is read, so the amount dialog
        // is expected only after a delay. Read earlier, it would still be missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialogText().startsWith("恭喜！获得红包1.88元"));
    }

    @Test
    public void anUnverifiedDoctorIsSentToVerifyAndAnUnboundOneToWeChat() throws Exception {
        open("{'when':{'redBagId':11},'reply':{'code':-6,'msg':'未绑定微信'}}", PACKETS);
        TestServer.idleUntil(() -> text(R.id.tv_packet_numb).equals("待拆红包 2 个"));
        // With isAuthed 0 in the user cache, the click is expected to show the need-auth dialog at
        // once, which is why the assertion follows without a wait.
        BaseApplication.getInstance().getUserCache().setIsAuthed(0);
        Me.find(center, R.id.btn_packet_open).performClick();
        assertEquals(center.getString(R.string.red_packet_need_auth), dialogText());

        BaseApplication.getInstance().getUserCache().setIsAuthed(1);
        Me.find(center, R.id.btn_packet_open).performClick();
        // Packet 11's code -6 reply is expected to end in the one-step-away dialog. The button is
        // enabled again and the count stays at 2, so a refused opening does not use up the packet.
        TestServer.idleUntil(() -> "你离红包还差一步".equals(dialogText()));
        assertTrue(Me.find(center, R.id.btn_packet_open).isEnabled());
        assertEquals("待拆红包 2 个", text(R.id.tv_packet_numb));
    }

    @Test
    public void noPacketsAndAFailedListHaveTheirOwnPages() throws Exception {
        // An empty data array is expected to give the no-packets image with the title hidden.
        open("{'reply':{'code':0,'data':[]}}");
        TestServer.idleUntil(() -> Me.find(center, R.id.iv_packet_no) != null);
        assertEquals(View.GONE, Me.find(center, R.id.tv_packet_title).getVisibility());

        // The page is finished before the second open, so that call creates a fresh page for the
        // failed list.
        center.finish();
        open("{'reply':{'code':3,'msg':'网络繁忙'}}");
        TestServer.idleUntil(() -> Me.find(center, R.id.error_btn_bottom) != null);
        // The replies are swapped to PACKETS before the retry click, so retrying from the error
        // page must load the two packets.
        server.replies(Me.json(PACKETS));
        Me.find(center, R.id.error_btn_bottom).performClick();
        TestServer.idleUntil(() -> text(R.id.tv_packet_numb).equals("待拆红包 2 个"));
    }
}
