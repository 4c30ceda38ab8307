/*
 * Tests the live player. One test follows the real path: home live list, then meeting, then the
 * live course playing its FLV stream on Wi-Fi. The other builds an RTMPVideoLayout by hand and
 * checks that mobile data holds playback until the doctor taps try again. REPLIES chains three
 * rules, where each reply carries the open id that the next request is matched on. The network()
 * helper sets the shadowed active network type before anything reads it.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The live player: from the home's live list into the meeting live, which plays the FLV stream. */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {

    /**
     * Home lists live m41, meeting m41 lists course l41, and course l41 returns liveStatus 1 with
     * the FLV URL and a sysTime. The rules match on those ids, so breaking one link stops the flow
     * at that step.
     */
    static final String REPLIES = "["
            + "{\"when\": {\"queryType\": 1, \"pageNum\": 1}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {"
            + "\"banners\": [], \"categorys\": [], \"activitys\": [], \"familyCourse\": [], \"courses\": [], \"recommendSickness\": [],"
            + " \"questions\": [], \"recommendList\": [], \"liveCourseList\": [{\"openId\": \"m41\", \"title\": \"糖尿病足的综合管理\", \"liveStatus\": 1}]}}},"
            + "{\"when\": {\"meetingOpenId\": \"m41\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": [{\"openId\": \"l41\", \"title\": \"糖尿病足\"}]}},"
            + "{\"when\": {\"courseOpenId\": \"l41\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"sysTime\": 1700000000000, \"data\": {"
            + "\"openId\": \"l41\", \"title\": \"糖尿病足\", \"liveStatus\": 1, \"liveStartTime\": \"2024-05-20 19:30:00\", \"liveVideoUrlFlv\": \"http://live.example/l41.flv\"}}}]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(REPLIES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Package-visible, unlike HomeVideoTest's private copy. It sets a connected active network of
     * the given type.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theMeetingLivePlaysItsStreamOnWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity home = Launch.startFromLauncher(true);
        RecyclerView lives = ((LYRecyclerView) home.findViewById(R.id.rvLive)).getRecyclerView();
        TestServer.idleUntil(() -> lives.getChildCount() > 0);
        lives.getChildAt(0).performClick();
        // The row click may start the next activity only after a request, so the test waits for it
        // before calling Launch.next.
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Activity live = Launch.next(home);
        RTMPVideoLayout player = live.findViewById(R.id.fl_video_layout);
        // Playing and not paused is what the centre play button's hidden state is checked against.
        TestServer.idleUntil(player::isPlayingNotPaused);
        assertEquals(View.GONE, live.findViewById(R.id.iv_center_play).getVisibility());
    }

    @Test
    public void onMobileDataTheLiveWaitsForTheDoctorToContinue() {
        network(ConnectivityManager.TYPE_MOBILE);
        // A bare Activity hosts the layout, so this test does not depend on any page's requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RTMPVideoLayout player = new RTMPVideoLayout(activity);
        activity.setContentView(player);
        // The live type has to be set before the controller is given its sources.
        player.setPlayerType(RTMPVideoLayout.PLAYER_TYPE_LIVE);
        // Only the FLV source is given, and the second source is null.
        new VideoPlayerController(activity, player).setVideoSources("http://live.example/l41.flv", null);

        // On mobile data, tapping play shows the not-Wi-Fi warning and does not start playback.
        player.onCenterPlayClick();
        assertEquals(activity.getString(R.string.warning_conn_not_wifi), ((TextView) activity.findViewById(R.id.tv_error_msg)).getText().toString());
        assertFalse(player.isPlaying());
        // Try again overrides the warning and starts playback right away.
        activity.findViewById(R.id.tv_try_again).performClick();
        assertTrue(player.isPlayingNotPaused());
    }
}
