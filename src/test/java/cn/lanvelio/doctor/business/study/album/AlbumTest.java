/*
 * Tests the album grid in two ways: reached from a course detail's recommendation strip, and
 * reloaded when a new intent names another album. The h2000dp qualifier gives a tall screen so
 * every row is laid out as a child and can be reached with getChildAt. setUp stores page one of
 * album 66 with three courses of status 0, 1 and 2, the detail of course c1 listing ten albums,
 * and an empty comment list for c1.
 */
package cn.lanvelio.doctor.business.study.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The album grid that a course's "show all" tile opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlbumTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Builds ten album entries a0 to a9 in album 66, comma-separated; at i 0 no leading comma
        // is added.
        StringBuilder albums = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            albums.append(i == 0 ? "" : ",").append("{'albumId':66,'openId':'a").append(i).append("','title':'专辑课").append(i).append("','status':2}");
        }
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'albumId':'66','pageNum':1}", "{'pages':1,'pageNum':1,'shareTitle':'专辑','list':["
                        + "{'openId':'L1','title':'直播课','status':0},{'openId':'v1','title':'视频课','status':1},{'openId':'c1','title':'图文课','status':2}]}"),
                StudyWay.ok("{'courseOpenId':'c1'}", "{'openId':'c1','title':'冠心病讲座','content':'<p>正文</p>','docInfo':{'docName':'王医生'},"
                        + "'albums':[" + albums + "]}"),
                StudyWay.ok("{'openId':'c1'}", "{'pageNum':1,'pages':1,'total':0,'list':[]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void courseShowAllTileOpensTheAlbumGridWhoseItemsOpenTheirCourses() {
        // Page flag 4099 with question_openid c1 opens the detail of course c1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)
                .putExtra("page_flag", 4099).putExtra("question_openid", "c1");
        Activity course = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> course.findViewById(R.id.recommend_list) != null);
        WebView page = course.findViewById(R.id.webview);
        // The shadow WebView loads nothing, so its page-finished callback is fired by hand; the
        // strip is checked only after that callback and a 50 ms idle.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // Advances the main looper's clock by 50 ms, running posts delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView strip = ((LYRecyclerView) course.findViewById(R.id.recommend_list)).getRecyclerView();
        // The ten albums in the reply give nine strip items; position 8, the last one, is tapped
        // below as the show-all tile.
        assertEquals(9, strip.getAdapter().getItemCount());
        // The holder at position 8 exists only once it has been scrolled into view.
        strip.scrollToPosition(8);
        TestServer.idleUntil(() -> strip.findViewHolderForAdapterPosition(8) != null);
        TestServer.tap(strip.findViewHolderForAdapterPosition(8).itemView);
        // The tile asked for the album activity; next builds it as Android would.
        Activity album = StudyWay.next(course);
        RecyclerView grid = ((LYRecyclerView) album.findViewById(R.id.list)).getRecyclerView();
        // The three courses of album 66 give three grid children.
        TestServer.idleUntil(() -> grid.getChildCount() == 3);

        assertEquals("视频课", ((TextView) grid.getChildAt(1).findViewById(R.id.course_title)).getText().toString());
        // The status 0 course opens VideoLiveActivity with its openId extra.
        grid.getChildAt(0).findViewById(R.id.college_item_main_demand).performClick();
        Intent live = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L1", live.getStringExtra("openId"));
        // The status 1 course is opened with page flag 4100 and its open id under question_openid.
        grid.getChildAt(1).findViewById(R.id.college_item_main_demand).performClick();
        Intent video = shadowOf(album).getNextStartedActivity();
        assertEquals(4100, video.getIntExtra("page_flag", 0));
        assertEquals("v1", video.getStringExtra("question_openid"));
    }

    @Test
    public void aNewAlbumIntentReloadsTheGridWithThatAlbum() throws Exception {
        // Replaces the replies with one page for album 66 and another for album 67; albumId is
        // matched as a string.
        server.replies(StudyWay.list(
                StudyWay.ok("{'albumId':'66','pageNum':1}", "{'pages':1,'pageNum':1,'list':[{'openId':'c1','title':'图文课','status':2}]}"),
                StudyWay.ok("{'albumId':'67','pageNum':1}", "{'pages':1,'pageNum':1,'list':[{'openId':'c2','title':'另一专辑的课','status':2},"
                        + "{'openId':'c3','title':'第二节','status':2}]}")));
        // AlbumActivity is started directly; its question_openid carries the album id sent as
        // albumId.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("page_flag", 4105).putExtra("question_openid", "66");
        // The controller is kept so a new intent can be delivered to this same instance.
        org.robolectric.android.controller.ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, first).setup();
        RecyclerView grid = ((LYRecyclerView) controller.get().findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> grid.getChildCount() == 1);

        // A copy of the first intent naming album 67; the same grid reference must then show album
        // 67's two courses, so the activity reloads into its existing view.
        controller.newIntent(new Intent(first).putExtra("question_openid", "67"));
        TestServer.idleUntil(() -> grid.getChildCount() == 2);
        assertEquals("另一专辑的课", ((TextView) grid.getChildAt(0).findViewById(R.id.course_title)).getText().toString());
    }
}
