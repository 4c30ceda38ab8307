/*
 * Drives LiveRoomActivity under Robolectric against a local TestServer. setUp logs in a user,
 * caches a token and an IM signature, and starts the server with no replies. preview scripts the
 * room's detail and chat-history replies, opens the room with matching intent extras and waits for
 * the start button. Each test then clicks that button and checks either the running push or the
 * dialog that ends a refused push.
 */
package cn.lanvelio.doctor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.live.room.LiveRoomActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The doctor's own live: LiveRoomActivity as LiveListActivity opens it, the preview, then the push. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    /**
     * Scripted chat-history reply, given as a when/reply pair. Its one entry is why the first test
     * waits for a chat list count of exactly 1.
     */
    private static final String HISTORY = "{\"when\": {\"groupId\": \"g7\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": ["
            + "{\"id\": 5, \"sender\": \"李医生\", \"msgContent\": \"开始了吗\", \"identity\": \"2\"}]}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts with no scripted replies; preview sets the ones each test needs.
        server = TestServer.start("[]");
        User user = new User();
        user.setOpenId("d1");
        user.setName("王医生");
        BaseApplication.getInstance().setUserAndRefresh(user);
        BaseApplication.getInstance().setTokenCache("token");
        // The key ends in the same openId (d1) as the user set above, and the stored oid repeats
        // it, so changing the user means changing both.
        PrefsHelper.getInstance().saveString("tencent_im_sign_d1", "{\"userSig\": \"sig\", \"oid\": \"d1\"}", false);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each one is stopped here.
        server.stop();
    }

    private LiveRoomActivity preview(String pushUrl) throws Exception {
        // The when values l7 and g7 are the ids passed below as the id and live_groupid extras.
        // peopleNum 12 and startTime are what the first test reads back.
        server.replies("[{\"when\": {\"courseOpenId\": \"l7\", \"flag\": 1}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {"
                + "\"type\": 0, \"liveStatus\": 0, \"startTime\": \"2024-05-20 19:30\", \"peopleNum\": 12,"
                + " \"liveUrl\": \"" + pushUrl + "\"}}}, " + HISTORY + "]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("id", "l7").putExtra("live_groupid", "g7").putExtra("live_type", 0).putExtra("data", 1);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Returns only once the start button is in the view tree, so callers can click it at once.
        TestServer.idleUntil(() -> room.findViewById(R.id.bStartOrContinue) != null);
        return room;
    }

    @Test
    public void thePreviewStartsTheVideoPushWithTheRoomHistory() throws Exception {
        LiveRoomActivity room = preview("rtmp://push.example/live/l7");
        // The preview shows startTime unchanged between two rule characters.
        assertEquals("─ 2024-05-20 19:30 ─", ((TextView) room.findViewById(R.id.tv_time)).getText().toString());

        room.findViewById(R.id.bStartOrContinue).performClick();
        TestServer.idleUntil(() -> room.findViewById(R.id.tv_concern) != null);
        // peopleNum 12 from the scripted detail is shown with the online suffix once the push
        // starts.
        assertEquals("12人在线", ((TextView) room.findViewById(R.id.tv_concern)).getText().toString());
        ListView chat = room.findViewById(R.id.chat_list_view);
        TestServer.idleUntil(() -> chat.getAdapter().getCount() == 1);
        // The end button turning visible marks the push as running; by then the cover is expected
        // to be gone.
        TestServer.idleUntil(() -> room.findViewById(R.id.iv_end).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.v_cover).getVisibility());
    }

    @Test
    public void aPushUrlThePusherRefusesEndsTheLiveAfterTheDialog() throws Exception {
        // Differs from the first test only in the URL scheme, http instead of rtmp.
        LiveRoomActivity room = preview("http://push.example/live/l7");
        room.findViewById(R.id.bStartOrContinue).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.b_confirm).performClick();
        // Confirming the dialog is what finishes the room.
        assertTrue(room.isFinishing());
    }
}
