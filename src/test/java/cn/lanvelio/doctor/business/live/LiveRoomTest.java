/*
 * Runs the live room screen against canned replies for the academic list, a status change, the
 * room details and an empty group history. The first test enters the room from the list and walks
 * through continuing and ending the live. The second opens the room directly, continues the live,
 * then feeds link-mic commands through the IM manager until the host's slots are full. setUp logs
 * in with openId doc1 and stores an IM signature under that id before any screen opens.
 */
package cn.lanvelio.doctor.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.live.room.LiveRoomActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** An academic (audio) live of the doctor, opened from its list: paused, continued, then ended. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Replies are matched by parameters. The list (flag 1, page 1) has one live with status 3,
        // and the request carrying status 2 for a4 succeeds. Details for a4 report type 4,
        // liveStatus 1, three people and a push URL, and the group history for g4 is empty.
        server = TestServer.start("[{\"when\": {\"flag\": 1, \"pageNum\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": ["
                + "{\"created\": \"2024-05-20 19:30\", \"title\": \"房颤的抗凝\", \"status\": 3, \"type\": 4, \"courseOpenId\": \"a4\", \"groupId\": \"g4\"}]}}},"
                + " {\"when\": {\"courseOpenId\": \"a4\", \"status\": 2}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"courseOpenId\": \"a4\"}, \"reply\": {\"code\": 0, \"data\": {\"type\": 4, \"liveStatus\": 1, \"peopleNum\": 3,"
                + " \"liveUrl\": \"rtmp://push.example/live/a4\"}}},"
                + " {\"when\": {\"groupId\": \"g4\"}, \"reply\": {\"code\": 0, \"data\": []}}]");
        Start.login().setOpenId("doc1");
        // The signature is saved in preferences under a key ending in the openId set just above,
        // so the two must agree.
        PrefsHelper.getInstance().saveString("tencent_im_sign_doc1", "{\"userSig\": \"sig\"}", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPausedLiveIsContinuedAndThenEnded() throws Exception {
        Activity lives = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("data", 1)).setup().get();
        RecyclerView list = ((LYRecyclerView) lives.findViewById(R.id.body)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // A live with status 3 is listed as in progress.
        assertEquals("直播中", ((TextView) Start.row(list, 0).findViewById(R.id.status)).getText().toString());
        Start.row(list, 0).findViewById(R.id.item).performClick();

        Activity room = Launch.next(lives);
        assertEquals(LiveRoomActivity.class, room.getClass());
        // The start/continue button exists only once the room details have loaded, so waiting for
        // it waits for that reply.
        TestServer.idleUntil(() -> room.findViewById(R.id.bStartOrContinue) != null);
        TextView resume = room.findViewById(R.id.bStartOrContinue);
        // The details report a live that has already started, so the button offers to continue
        // rather than to start.
        assertEquals("继续直播", resume.getText().toString());
        resume.performClick();
        // The end control appears only after the live has been continued.
        TestServer.idleUntil(() -> room.findViewById(R.id.iv_end) != null);

        room.findViewById(R.id.iv_end).performClick();
        assertEquals("确定结束直播？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_confirm).performClick();
        // Confirming the end dialog finishes the room immediately, without waiting on any reply.
        assertTrue(room.isFinishing());
    }

    /** A link-mic command another doctor's LiveRoom sends the host, as the IM hands it over. */
    private static void linkMic(String user, String cmd) throws Exception {
        // Logs in as user, then sends from the C2C conversation keyed by that user. Each call
        // therefore sends as the named user.
        TIMManager.getInstance().login(user, "sig", null);
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is UTF-8 JSON in the custom element's ext: subType linkmic, the command, and
        // a push URL built from the user name.
        elem.setExt(("{\"subType\": \"linkmic\", \"cmd\": \"" + cmd + "\", \"arg\": \"rtmp://push.example/live/" + user + "\"}").getBytes("UTF-8"));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, user).sendMessage(message, null);
    }

    @Test
    public void threeAcceptedLinkMicsTakeEverySlotSoAFourthRequestIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("id", "a4").putExtra("live_groupid", "g4").putExtra("data", 1);
        Activity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> room.findViewById(R.id.bStartOrContinue) != null);
        room.findViewById(R.id.bStartOrContinue).performClick();
        TestServer.idleUntil(() -> room.findViewById(R.id.iv_end) != null);

        // Each of the three users sends a request, is accepted through the positive button of the
        // host's dialog, and then joins, taking one slot each.
        for (String user : new String[] {"u1", "u2", "u3"}) {
            linkMic(user, "request");
            // The request arrives asynchronously, so the test waits until an alert dialog is
            // actually showing before clicking.
            TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            linkMic(user, "join");
        }
        // With every slot taken, the host answers this fourth request in the u4 conversation
        // instead of showing a dialog.
        linkMic("u4", "request");
        List<TIMMessage> u4 = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u4").messages;
        // u4's own request is the first message in that conversation, so the host's answer is the
        // second.
        TestServer.idleUntil(() -> u4.size() == 2);
        // The answer's text states that the host's link-mic count exceeds the maximum.
        assertTrue(new String(((TIMCustomElem) u4.get(1).getElement(0)).getExt(), "UTF-8").contains("主播端连麦人数超过最大限制"));
    }
}
