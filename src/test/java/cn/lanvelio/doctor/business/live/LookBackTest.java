/*
 * Opens the replay screen for course c5 against two canned replies: the course details and the
 * group chat history. open starts the server with the caller's needTopic, logs in, builds the
 * screen, and waits until the title text is filled, so each test begins with the details loaded.
 * The server field is assigned inside open rather than in a setup method, so tearDown depends on
 * every test calling open first.
 */
package cn.lanvelio.doctor.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.live.lookback.LookBackActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replay of a finished live (LookBackActivity as the live list opens it). */
@RunWith(RobolectricTestRunner.class)
public class LookBackTest {

    private TestServer server;

    private Activity open(int needTopic) throws Exception {
        // needTopic is spliced into the details reply, and the tests use it to switch the chat
        // between shown (0) and muted (1). The history holds a type-0 message and a type-1 message
        // that has a sender.
        server = TestServer.start("[{\"when\": {\"courseOpenId\": \"c5\"}, \"reply\": {\"code\": 0, \"data\": {\"openId\": \"c5\","
                + " \"title\": \"糖尿病饮食\", \"groupId\": \"g5\", \"needTopic\": " + needTopic + ","
                + " \"docInfo\": {\"docName\": \"王教授\", \"hosName\": \"市第一人民医院\"},"
                + " \"sliceArray\": [{\"title\": \"第一讲\", \"courseUrl480\": \"rtmp://video.example/c5\"}]}}},"
                + " {\"when\": {\"groupId\": \"g5\"}, \"reply\": {\"code\": 0, \"data\": ["
                + "{\"id\": 41, \"type\": 0, \"msgContent\": \"欢迎大家\"}, {\"id\": 40, \"type\": 1, \"sender\": \"张医生\", \"msgContent\": \"谢谢\"}]}}]");
        Start.login();
        Activity replay = Robolectric.buildActivity(LookBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookBackActivity.class).putExtra("id", "c5")).setup().get();
        // A non-empty title shows that the details reply has been bound to the screen.
        TestServer.idleUntil(() -> ((TextView) replay.findViewById(R.id.video_title_text)).getText().length() > 0);
        return replay;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheLiveItsDoctorAndChatPlaysAndSharesIt() throws Exception {
        Activity replay = open(0);
        assertEquals("糖尿病饮食", ((TextView) replay.findViewById(R.id.video_title_text)).getText().toString());
        RecyclerView chat = ((LYRecyclerView) replay.findViewById(R.id.recycler_view)).getRecyclerView();
        // The chat has three rows: a doctor header built from docInfo, followed by the two history
        // messages.
        TestServer.idleUntil(() -> chat.getAdapter().getItemCount() == 3);
        assertEquals("王教授", ((TextView) Start.row(chat, 0).findViewById(R.id.doctor_name_d)).getText().toString());
        // The type-0 message is labelled as coming from the host rather than by a sender name,
        // while the type-1 message shows its sender field.
        assertEquals("主播", ((TextView) Start.row(chat, 1).findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("张医生", ((TextView) Start.row(chat, 2).findViewById(R.id.doctor_name)).getText().toString());

        // Pressing the centre play control shows the player and hides the cover layout.
        replay.findViewById(R.id.demand_play_center).performClick();
        assertTrue(replay.findViewById(R.id.video_player).isShown());
        assertTrue(!replay.findViewById(R.id.video_center_layout).isShown());

        ViewTitle title = (ViewTitle) replay.findViewById(R.id.title);
        assertEquals("回看", title.getCenterText());
        TextView share = (TextView) title.getRightView();
        assertTrue(share.isShown());
        assertEquals("分享", share.getText().toString());
        // Sharing opens a popup window whose content holds the share targets.
        share.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin_friend));
    }

    @Test
    public void aMutedLiveShowsNoChat() throws Exception {
        Activity replay = open(1);
        RecyclerView chat = ((LYRecyclerView) replay.findViewById(R.id.recycler_view)).getRecyclerView();
        // With needTopic 1 the chat has a single row, a no-data view carrying the muted text, in
        // place of the history messages.
        TestServer.idleUntil(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals("管理员禁言中", ((TextView) Start.row(chat, 0).findViewById(R.id.notData).findViewById(R.id.no_data_text)).getText().toString());
    }
}
