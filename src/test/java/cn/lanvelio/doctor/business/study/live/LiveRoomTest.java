/*
 * Drives VideoLiveActivity for course L1 with canned server replies, choosing the course's state
 * through the server time and liveStatus in the detail reply. Before the start it counts down to
 * liveStartTime. When live it plays the FLV stream on Wi-Fi, and on mobile data it shows a warning
 * instead. A replay uses the video-on-demand player, or shows the lookback notice when there are
 * no slices. Related albums add a third tab ahead of the discussion tab, and the chat bar follows
 * the discussion tab. Without a session, the chat input starts LoginActivity.
 */
package cn.lanvelio.doctor.business.study.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.media.video.rtmp.RTMPVideoLayout;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import com.tencent.imsdk.TIMManager;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One live course, counting down before its start, live, or in replay, with its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Live start time in the detail reply; start() parses it, and each test sets sysTime relative
     * to it.
     */
    private static final String START = "2030-01-02 10:00:00";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Serves empty comment and album pages, a reply of 30 for the openId request, and the detail
     * wrapped whole with code, msg and sysTime, since sysTime sits beside the data. It also serves
     * the userSig and oid reply, then waits until the tab strip has tabs.
     */
    private Activity open(long sysTime, String detail) throws Exception {
        server.replies(StudyWay.list(
                StudyWay.ok("{'courseOpenId':'L1','pageNum':1}", "{'pages':1,'pageNum':1,'list':[]}"),
                StudyWay.ok("{'refOpenId':'L1'}", "{'list':[]}"),
                StudyWay.ok("{'openId':'L1'}", "30"),
                StudyWay.entry("{'courseOpenId':'L1'}", "{'code':0,'msg':'','sysTime':" + sysTime + ",'data':{'openId':'L1',"
                        + "'title':'心衰直播','liveStartTime':'" + START + "','groupId':'G1','courseIntro':'简介','likeNum':12," + detail + "}}"),
                StudyWay.ok("{}", "{'userSig':'sig','oid':'user1'}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("openId", "L1");
        Activity room = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        TabLayout tabs = room.findViewById(R.id.tab_layout);
        TestServer.idleUntil(() -> tabs.getTabCount() > 0);
        return room;
    }

    private static long start() throws Exception {
        // Parses START with the default time zone into epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(START).getTime();
    }

    @Test
    public void countsDownToTheStartAndTakesAChatMessage() throws Exception {
        StudyWay.login();
        // The server time is 26 h 3 min 4 s before the start: (26 * 60 + 3) * 60 + 4 = 93784 s,
        // times 1000 for milliseconds. 26 hours shows as 1 day and 2 hours, hence 01天02时03分04秒.
        Activity room = open(start() - ((26 * 60 + 3) * 60 + 4) * 1000L, "'liveStatus':0,'albums':[]");

        assertEquals("01天02时03分04秒", ((TextView) room.findViewById(R.id.tv_start_time)).getText().toString());
        // likeNum 12 of the detail shows as the praise count.
        assertEquals("12", ((TextView) room.findViewById(R.id.itv_praise_number)).getText().toString());
        TabLayout tabs = room.findViewById(R.id.tab_layout);
        // Without albums there are two tabs, and the second holds the chat.
        assertEquals(2, tabs.getTabCount());
        // A message goes only once the room has signed in to the IM (its sign reply) and joined.
        TestServer.idleUntil(() -> "user1".equals(TIMManager.getInstance().getLoginUser()));
        tabs.getTabAt(1).select();
        TestServer.idleUntil(() -> room.findViewById(R.id.text_content) != null);
        // The chat input opens the edit box. After send, the chat adapter holds one item, the
        // message 老师好.
        room.findViewById(R.id.text_content).performClick();
        ((EditText) room.findViewById(R.id.edit_content)).setText("老师好");
        room.findViewById(R.id.tv_send).performClick();
        LYRecyclerView chat = room.findViewById(R.id.list);
        TestServer.idleUntil(() -> chat.getRecyclerView().getAdapter().getItemCount() == 1);
    }

    @Test
    public void playsTheStreamWhenLiveOnWifiAndWarnsOnMobileData() throws Exception {
        StudyWay.network(ConnectivityManager.TYPE_MOBILE);
        // One minute after the start with liveStatus 1, on mobile data, the error text is the
        // not-on-Wi-Fi warning.
        Activity onMobile = open(start() + 60000, "'liveStatus':1,'liveVideoUrlFlv':'http://live.example/L1.flv','albums':[]");
        assertEquals(onMobile.getString(R.string.warning_conn_not_wifi), ((TextView) onMobile.findViewById(R.id.tv_error_msg)).getText().toString());

        StudyWay.network(ConnectivityManager.TYPE_WIFI);
        // The same room opened on Wi-Fi plays the stream, which the wait polls for, with the live
        // player type.
        Activity room = open(start() + 60000, "'liveStatus':1,'liveVideoUrlFlv':'http://live.example/L1.flv','albums':[]");
        RTMPVideoLayout video = room.findViewById(R.id.fl_video_layout);
        TestServer.idleUntil(video::isPlayingNotPaused);
        assertEquals(RTMPVideoLayout.PLAYER_TYPE_LIVE, video.getPlayerType());
    }

    @Test
    public void offersTheReplayWithTheRelatedAlbumsTab() throws Exception {
        // Two hours after the start with liveStatus 2: the title reads the replay title, the album
        // adds a third tab, and the player is of the on-demand type.
        Activity room = open(start() + 7200000, "'liveStatus':2,'sliceArray':[{'title':'上','courseUrl480':'http://v.example/1.mp4'}],"
                + "'albums':[{'openId':'c1','title':'相关课','status':2}]");
        assertEquals("医格直播回看", ((ViewTitle) room.findViewById(R.id.title)).getCenterTextView().getText().toString());
        assertEquals(3, ((TabLayout) room.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(RTMPVideoLayout.PLAYER_TYPE_VOD, ((RTMPVideoLayout) room.findViewById(R.id.fl_video_layout)).getPlayerType());
    }

    @Test
    public void theChatBarBelongsToTheDiscussTabWhenTheRelatedTabComesFirst() throws Exception {
        StudyWay.login();
        // The album makes three tabs with the related one first. That tab has no chat input; the
        // bar is shown on the third tab and hidden again on the second.
        Activity room = open(start() - 60000, "'liveStatus':0,'albums':[{'openId':'c1','title':'相关课','status':2}]");
        TabLayout tabs = room.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        assertEquals(null, room.findViewById(R.id.text_content));
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, ((View) room.findViewById(R.id.text_content).getParent()).getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, ((View) room.findViewById(R.id.text_content).getParent()).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheRefreshAndAReplayWithoutSlicesItsLookbackNotice() throws Exception {
        // The detail request fails with ret 2: the message is toasted, and the refresh button
        // appears inside a visible anchor_leave_layout.
        server.replies(StudyWay.list(StudyWay.fail("{'courseOpenId':'L1'}", 2, "网络不给力")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("openId", "L1");
        Activity failed = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> failed.findViewById(R.id.btn_refresh) != null);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.anchor_leave_layout).getVisibility());

        // A replay with an empty sliceArray shows lookback_layout and hides anchor_leave_layout.
        Activity replay = open(start() + 7200000, "'liveStatus':2,'sliceArray':[],'albums':[]");
        assertEquals(View.VISIBLE, replay.findViewById(R.id.lookback_layout).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.anchor_leave_layout).getVisibility());
    }

    @Test
    public void chatInputAsksForLoginWithoutASession() throws Exception {
        // No StudyWay.login here, so tapping the chat input on the second tab starts
        // LoginActivity.
        Activity room = open(start() - 60000, "'liveStatus':0,'albums':[]");
        ((TabLayout) room.findViewById(R.id.tab_layout)).getTabAt(1).select();
        room.findViewById(R.id.text_content).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }
}
