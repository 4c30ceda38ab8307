/*
 * Covers the home screen's inline video player for the recommended course, switching the shadowed
 * active network between Wi-Fi and mobile. HOME feeds the home request a single recommended course
 * with a 480 stream. The test launches on Wi-Fi and waits for playback with the centre play button
 * hidden. It then feeds one progress event, switches to mobile and broadcasts the connectivity
 * change. It expects the no-Wi-Fi hint and the centre play button to show again.
 */
package cn.lanvelio.doctor.framework.media.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The inline VOD player on the home: it plays the recommended course on Wi-Fi and warns off it. */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoTest {

    /**
     * Matches only the first home page (queryType 1, pageNum 1). Every other list is empty, so the
     * single recommendList entry with its courseUrl480 is the only thing the player can play.
     */
    static final String HOME = "[{\"when\": {\"queryType\": 1, \"pageNum\": 1}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {"
            + "\"banners\": [], \"categorys\": [], \"activitys\": [], \"familyCourse\": [], \"courses\": [], \"recommendSickness\": [],"
            + " \"questions\": [], \"liveCourseList\": [], \"recommendList\": [{\"id\": 31, \"title\": \"高血压的规范化诊疗\", \"courseOpenId\": \"c31\","
            + " \"doctor\": {\"docName\": \"王教授\"}, \"sliceArray\": [{\"courseUrl480\": \"http://v.example/c31.mp4\"}]}]}}}]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(HOME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a connected active network of the given ConnectivityManager type, which is what the app
     * reads when it decides whether to autoplay.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playsOnWifiAndShowsTheHintOnMobileData() {
        // Wi-Fi has to be in place before launch, because autoplay is decided when the course
        // arrives.
        network(ConnectivityManager.TYPE_WIFI);
        Activity home = Launch.startFromLauncher(true);
        RTMPVideoView video = home.findViewById(R.id.video_player);
        // Waits until the player's status reaches 2004, after which the centre play button must be
        // hidden.
        TestServer.idleUntil(() -> video.getCurrentStatus() == 2004);
        assertEquals(View.GONE, home.findViewById(R.id.demand_play_center).getVisibility());

        Bundle progress = new Bundle();
        progress.putInt("EVT_PLAY_PROGRESS", 5);
        progress.putInt("EVT_PLAY_DURATION", 600);
        // Sends a progress event (position 5 of 600) straight to the view, so the player has a
        // position before the network changes.
        video.onPlayEvent(2005, progress);
        network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow alone does not notify anyone. The broadcast is what makes the home
        // react.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.idleUntil(() -> home.findViewById(R.id.video_no_wifi_hint).getVisibility() == View.VISIBLE);
        // On mobile data the player stops with the hint, and the centre play button comes back so
        // the doctor can choose to continue.
        assertEquals(View.VISIBLE, home.findViewById(R.id.demand_play_center).getVisibility());
    }
}
