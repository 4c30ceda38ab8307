/*
 * Covers NewCourseActivity, the home's "new content" list. It checks the list reached from the
 * home's more link, opens each item by its type, and reloads through the page's retry view after a
 * failed load. setUp starts an empty TestServer, and each test installs PAGE or an error reply
 * before the activity loads. The list helper waits for the first items before returning, so rows
 * can be bound with Start.row right away.
 */
package cn.lanvelio.doctor.business.home.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home's "new content" list: its items, each opening by type, and a retry after a failure. */
@RunWith(RobolectricTestRunner.class)
public class NewCourseTest {

    /**
     * One entry, answering only a request with pageSize 20. It returns three items: type 0 with
     * refOpenId a1 and browseNum 12, type 2 with a url, and type 5.
     */
    private static final String PAGE = "[{\"when\": {\"pageSize\": 20}, \"reply\": {\"code\": 0, \"data\": {\"nextId\": 9, \"list\": ["
            + "{\"title\": \"胸痛中心建设\", \"type\": 0, \"refOpenId\": \"a1\", \"browseNum\": 12},"
            + "{\"title\": \"指南解读\", \"type\": 2, \"url\": \"https://h5.example/guide\"},"
            + "{\"title\": \"旧内容\", \"type\": 5}]}}}]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = ((LYRecyclerView) activity.findViewById(R.id.body)).getRecyclerView();
        // Returns only once the adapter has items, so callers may bind rows straight away.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void opensFromTheHomeAndShowsTheNewContent() throws Exception {
        // substring(1, length - 1) strips PAGE's outer brackets, the form Start.replies needs to
        // append it to the start replies.
        server.replies(Start.replies(PAGE.substring(1, PAGE.length() - 1)));
        Activity home = Start.home();
        home.findViewById(R.id.tvContentMore).performClick();
        Activity courses = Launch.next(home);

        RecyclerView list = list(courses);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("胸痛中心建设", ((TextView) Start.row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void eachItemOpensByItsType() throws Exception {
        server.replies(PAGE);
        Activity courses = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
        RecyclerView list = list(courses);

        Start.row(list, 0).findViewById(R.id.item_layout).performClick();
        Intent study = shadowOf(courses).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        // The type 0 item opens StudyActivity with page_flag 4099 and its refOpenId as
        // question_openid.
        assertEquals(4099, study.getIntExtra("page_flag", 0));
        assertEquals("a1", study.getStringExtra("question_openid"));
        // The rebound row shows 13 where the reply had browseNum 12, so opening the item raised
        // its count by one.
        assertEquals("13", ((TextView) Start.row(list, 0).findViewById(R.id.visitor_vol)).getText().toString());

        Start.row(list, 1).findViewById(R.id.item_layout).performClick();
        Intent web = shadowOf(courses).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/guide", web.getStringExtra("h5_url"));

        Start.row(list, 2).findViewById(R.id.item_layout).performClick();
        // A type 5 item starts nothing and only shows a toast.
        assertEquals(null, shadowOf(courses).getNextStartedActivity());
        assertEquals("内容已下架，看看其他的吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadShowsTheServersMsgAndRetries() throws Exception {
        // A code other than 0 fails the load, and the reply's msg is shown as the toast.
        server.replies("[{\"reply\": {\"code\": 1, \"msg\": \"服务器繁忙\"}}]");
        Activity courses = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
        TestServer.idleUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The retry button is found inside the view tagged "page_state_retry".
        View retry = courses.getWindow().getDecorView().findViewWithTag("page_state_retry").findViewById(R.id.message_btn);

        // Replies are swapped before the click, so the reload gets PAGE.
        server.replies(PAGE);
        retry.performClick();
        RecyclerView list = ((LYRecyclerView) courses.findViewById(R.id.body)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // After a successful retry the list view is visible again.
        assertEquals(View.VISIBLE, courses.findViewById(R.id.body).getVisibility());
    }
}
