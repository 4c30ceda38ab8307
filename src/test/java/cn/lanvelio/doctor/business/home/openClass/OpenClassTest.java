/*
 * Reaches OpenClassActivity from the home's video card and checks its paged list. A class marked
 * needLogin first sends a logged-out doctor to LoginActivity; after Start.login the same row opens
 * StudyActivity. setUp serves the start replies plus the first page of classes, and tearDown stops
 * the server.
 */
package cn.lanvelio.doctor.business.home.openClass;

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
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home video's open classes: the paged list; a class needing login asks for it, then opens. */
@RunWith(RobolectricTestRunner.class)
public class OpenClassTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Answers only the first page of ten. The first class, o1, has needLogin 1; the second has
        // no needLogin.
        server = TestServer.start(Start.replies("{\"when\": {\"pageSize\": 10, \"pageNum\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"total\": 2,"
                + " \"list\": [{\"title\": \"房颤的抗凝治疗\", \"courseOpenId\": \"o1\", \"needLogin\": 1}, {\"title\": \"心电图入门\", \"courseOpenId\": \"o2\"}]}}}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensFromTheHomeVideoAndOpensAClassAfterLogin() {
        Activity home = Start.home();
        // The video card is clicked only once it is visible, since clicks before the feed is bound
        // would not open the class list.
        TestServer.idleUntil(() -> home.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.video_layout).performClick();
        Activity classes = Launch.next(home);
        RecyclerView list = ((LYRecyclerView) classes.findViewById(R.id.body)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The row is bound once and clicked twice, so login state is read at click time rather
        // than when the row is bound.
        View row = Start.row(list, 0);
        assertEquals("房颤的抗凝治疗", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.findViewById(R.id.item_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(classes).getNextStartedActivity().getComponent().getClassName());
        Start.login();
        row.findViewById(R.id.item_layout).performClick();
        Intent study = shadowOf(classes).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        // Opened from this list, the class gets page_flag 4100 and its courseOpenId as
        // question_openid.
        assertEquals(4100, study.getIntExtra("page_flag", 0));
        assertEquals("o1", study.getStringExtra("question_openid"));
    }
}
