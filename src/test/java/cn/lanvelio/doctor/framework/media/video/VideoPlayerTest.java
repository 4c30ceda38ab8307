/*
 * Tests the case video player in two ways. VideoPlayerActivity is opened either with a
 * CtscVideoInfo extra or from a case page built by CommentComposeTest. VideoPlayerView is also
 * tested on its own inside a bare activity, with its timers cancelled so the test feeds handler
 * message 1 and the media callbacks by hand.
 */
package cn.lanvelio.doctor.framework.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.activity.ctsc.CtscVideoInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.comment.CommentComposeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The case video player, opened from a case page's video tile. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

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
     * Wraps the title and the two stream addresses in a CtscVideoInfo extra; setup runs the
     * activity through resume.
     */
    private static VideoPlayerActivity open(String url480, String url720) {
        CtscVideoInfo info = new CtscVideoInfo();
        info.setTitle("腹部超声");
        info.setUrl480(url480);
        info.setUrl720(url720);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra("page_flag", 8961);
        intent.putExtra("video_info", info);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void theCaseVideoTileOpensThePlayerWhichPlaysTheHighStream() throws Exception {
        // The case reply is CommentComposeTest.CASE with its empty auxCheckVideos swapped for one
        // video having both streams, wrapped in an array.
        server.replies("[" + CommentComposeTest.CASE.replace("\"auxCheckVideos\": []", "\"auxCheckVideos\": [{\"title\": \"腹部超声\","
                + " \"url480\": \"http://v.example/a_480.mp4\", \"url720\": \"http://v.example/a_720.mp4\"}]") + "]");
        Activity page = CommentComposeTest.caseDetail();
        // the tiles are in the case's header, which is bound once the case has come
        TestServer.idleUntil(() -> page.findViewById(R.id.case_assistant_check_list) != null
                && ((LYRecyclerView) page.findViewById(R.id.case_assistant_check_list)).getRecyclerView().getChildCount() > 0);
        RecyclerView tiles = ((LYRecyclerView) page.findViewById(R.id.case_assistant_check_list)).getRecyclerView();
        tiles.getChildAt(0).findViewById(R.id.recommend_item_root).performClick();

        // Launch.next opens the activity that the tile's click started.
        Activity activity = Launch.next(page);
        assertEquals("腹部超声", ((TextView) activity.findViewById(R.id.video_title_text)).getText().toString());
        activity.findViewById(R.id.demand_play_center).performClick();
        // Playback has begun once the loading image is gone.
        TestServer.idleUntil(() -> activity.findViewById(R.id.loadingImageView).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.video_center_layout).getVisibility());
        // With a 720 stream present, the stream button shows 高清 and that stream is the one played.
        assertEquals("高清", ((TextView) activity.findViewById(R.id.btnStreamList)).getText().toString());
        RTMPVideoView video = activity.findViewById(R.id.video_player);
        assertEquals(2004, video.getCurrentStatus());
        Bundle progress = new Bundle();
        progress.putInt("EVT_PLAY_PROGRESS", 3725);
        progress.putInt("EVT_PLAY_DURATION", 4000);
        // A progress event with duration 4000 sets the duration label: 4000 seconds is 3600 plus
        // 400, so one hour, six minutes and forty seconds, 01:06:40.
        video.onPlayEvent(2005, progress);
        assertEquals("01:06:40", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void aVideoWithoutAPlayableUrlIsRefused() {
        // With neither address set, the play click only toasts an address error.
        open(null, null).findViewById(R.id.demand_play_center).performClick();
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());

        // An .avi address is refused with a toast naming flv, hls and mp4, and the view's status
        // stays 0.
        VideoPlayerActivity activity = open("http://v.example/a.avi", null);
        activity.findViewById(R.id.demand_play_center).performClick();
        assertEquals("播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RTMPVideoView) activity.findViewById(R.id.video_player)).getCurrentStatus());
    }

    @Test
    public void aVideoPlayedToTheEndReplaysFromTheStart() throws Exception {
        VideoPlayerView player = new VideoPlayerView(Robolectric.setupActivity(Activity.class));
        // With the view's own timers stopped, progress ticks come only from the messages the test
        // sends.
        player.cancelTimers();
        VideoView video = player.findViewById(R.id.videoView);
        // Position 4000, a tick, then completion: the video has been played to its end.
        video.seekTo(4000);
        player.handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        player.onCompletion(null);
        // the progress timer ticks once more after the end
        player.handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();

        player.findViewById(R.id.iv_play_pause_controller).performClick();
        video.seekTo(0); // the source opened again starts at 0
        // Registers a 4000 ms duration for the address so the shadow MediaPlayer accepts it;
        // onPrepared must then leave the position at 0, not the 4000 reached before.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v.example/a.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("http://v.example/a.mp4");
        player.onPrepared(media);
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void aMediaErrorReloadsTheCourseVideo() {
        VideoPlayerView player = new VideoPlayerView(Robolectric.setupActivity(Activity.class));
        player.cancelTimers();
        player.setCourseUrl("http://v.example/a.mp4");
        // The play click loads the course address set just above.
        player.findViewById(R.id.iv_play_pause_center).performClick();
        VideoView video = player.findViewById(R.id.videoView);
        video.setVideoPath(null); // forget the click's load, to see what the retry loads

        // An unknown media error sets the course address on the VideoView again.
        player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("http://v.example/a.mp4", Shadows.shadowOf(video).getVideoPath());
    }

    @Test
    public void theRotateButtonGoesFullScreenAndBackReturns() {
        VideoPlayerActivity activity = open("http://v.example/a_480.mp4", null);
        // Rotating requests landscape and gives the video layout a width greater than its height.
        activity.findViewById(R.id.btnOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View video = activity.findViewById(R.id.video_player);
        assertTrue(video.getLayoutParams().width > video.getLayoutParams().height);

        // With the configuration landscape, back is consumed: it returns true, asks for portrait
        // again and leaves the activity running.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }
}
