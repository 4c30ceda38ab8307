/*
 * Covers projects under Robolectric against a local TestServer. It opens the project list from the
 * home screen and a project's detail with its course and meeting tabs. It follows a meeting to its
 * schedule or to login, and pages the project list. setUp registers replies for two meeting
 * schedules, the three tab queries of project P1 and the first list page, then logs in. project()
 * opens the detail directly, and page() finds a tab fragment's list so tests can poll it.
 */
package cn.lanvelio.doctor.business.activity.project;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.Go;
import cn.lanvelio.doctor.business.activity.project.detail.ContentListFragment;
import cn.lanvelio.doctor.business.activity.project.detail.MeetingListFragment;
import cn.lanvelio.doctor.business.activity.project.detail.ProjectDetailActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectModel;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Projects: the list from the home, a project with its courses and meetings, a meeting's schedule. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Meeting m1 has one open session while m2's session needs login. Project P1 answers type
        // 0 with its banner, type 1 with one course and type 4 with two meetings; the list reply
        // holds P1 alone.
        server = TestServer.start(Go.replies(
                ok("'meetingOpenId':'m1'", "[{'openId':'s1','title':'上午场'}]"),
                ok("'meetingOpenId':'m2'", "[{'openId':'s2','needLogin':1}]"),
                ok("'projectNo':'P1','type':4", "{'meeting':{'total':2,'pageNum':1,'list':[{'openId':'m1','title':'年会'},{'openId':'m2','title':'分会'}]}}"),
                ok("'projectNo':'P1','type':1", "{'contentCourse':{'total':1,'pageNum':1,'list':[{'openId':'c1','title':'第一课','status':1,"
                        + "'docInfo':{'docName':'王医生','hosName':'人民医院'}}]}}"),
                ok("'projectNo':'P1','type':0", "{'banner':{'introduceType':2,'introduce':'<p>项目介绍</p>','appCoverPic':'http://127.0.0.1/c.png'}}"),
                ok("'pageNum':1,'pageSize':10", "{'pageNum':1,'pages':1,'list':[{'id':1,'projectNo':'P1','name':'胸痛中心项目','liveStatus':1}]}")));
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the detail with a ProjectModel under "data", the same key the list puts on its intent.
     * It waits until the cover becomes visible after the banner reply.
     */
    private ProjectDetailActivity project() {
        ProjectModel model = new ProjectModel();
        model.projectNo = "P1";
        model.name = "胸痛中心项目";
        model.liveStatus = 1;
        ProjectDetailActivity detail = Go.start(ProjectDetailActivity.class, new Intent().putExtra("data", model));
        TestServer.idleUntil(() -> detail.findViewById(R.id.cover).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Returns the body of the first fragment of that type that has a view, or null while none is
     * attached, so callers wait until it is non-null before counting rows.
     */
    private View page(FragmentActivity detail, Class<?> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.body);
            }
        }
        return null;
    }

    @Test
    public void homeLiveMoreListsTheProjectsAndOpensOne() {
        // Starts the app from the launcher so the home screen's more-lives link opens the real
        // project list activity.
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.tvLiveMore).performClick();
        Activity projects = Launch.next(home);
        View list = projects.findViewById(R.id.body);
        TestServer.idleUntil(() -> Go.count(list) == 1);

        Go.row(list, 0).findViewById(R.id.main_content).performClick();
        Intent intent = Go.started(projects);
        assertEquals(ProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The started detail intent must carry the clicked project's model, P1, as a parcelable.
        assertEquals("P1", ((ProjectModel) intent.getParcelableExtra("data")).projectNo);
    }

    @Test
    public void projectShowsItsCoursesAndItsIntroduction() {
        ProjectDetailActivity detail = project();
        TestServer.idleUntil(() -> page(detail, ContentListFragment.class) != null
                && Go.count(page(detail, ContentListFragment.class)) == 1);
        View courses = page(detail, ContentListFragment.class);
        assertEquals("第一课", Go.text(Go.row(courses, 0), R.id.title));
        Go.row(courses, 0).findViewById(R.id.item_layout).performClick();
        Intent course = Go.started(detail);
        // A course row opens with page_flag 4100 and the course's openId c1 as question_openid.
        assertEquals(4100, course.getIntExtra("page_flag", 0));
        assertEquals("c1", course.getStringExtra("question_openid"));

        detail.findViewById(R.id.cover).performClick();
        Intent intro = Go.started(detail);
        assertEquals(ActivityImgTxtActivity.class.getName(), intro.getComponent().getClassName());
        // The cover click passes the banner's introduce HTML to ActivityImgTxtActivity unchanged.
        assertEquals("<p>项目介绍</p>", intro.getStringExtra("full_text"));
    }

    @Test
    public void meetingOpensItsScheduleOrAsksForLogin() {
        ProjectDetailActivity detail = project();
        // The meetings tab loads its list only when selected; two rows match the two meetings of
        // the type 4 reply.
        detail.findViewById(R.id.live_tab).performClick();
        TestServer.idleUntil(() -> page(detail, MeetingListFragment.class) != null && Go.count(page(detail, MeetingListFragment.class)) == 2);
        View meetings = page(detail, MeetingListFragment.class);

        Go.row(meetings, 0).findViewById(R.id.item_layout).performClick();
        // The schedule activity starts only after the m1 schedule reply, so the test waits for a
        // started activity.
        TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent live = Go.started(detail);
        assertEquals(ScheduleVideoLiveActivity.class.getName(), live.getComponent().getClassName());
        // The schedule activity's arguments sit in the FRAGMENT_KEY bundle: the meeting's openId
        // and the one session from the m1 reply.
        Bundle args = live.getBundleExtra(BaseActivity.FRAGMENT_KEY);
        assertEquals("m1", args.getString("meeting_opeanid"));
        assertEquals(1, args.getParcelableArrayList("meeting_schedule").size());

        // As a guest, m2's session with needLogin 1 must lead to LoginActivity.
        BaseApplication.getInstance().setTokenCache(null);
        Go.row(meetings, 1).findViewById(R.id.item_layout).performClick();
        TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), Go.started(detail).getComponent().getClassName());
    }

    @Test
    public void projectListLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
        // Builds ten rows, ids 1 to 10, for a full first page of 10.
        StringBuilder first = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            first.append(i > 1 ? "," : "").append("{'id':").append(i).append(",'name':'项目").append(i).append("'}");
        }
        // Both pages report pages 2, so exactly one more load of a single row is expected.
        server.replies(Go.replies(ok("'pageNum':2", "{'pageNum':2,'pages':2,'list':[{'id':11,'name':'项目11'}]}"),
                ok("'pageNum':1", "{'pageNum':1,'pages':2,'list':[" + first + "]}")));
        Bundle args = new Bundle();
        args.putInt("page_flag", 9272);
        View list = Go.withArgs(ProjectCollectionActivity.class, args).findViewById(R.id.body);
        TestServer.idleUntil(() -> Go.count(list) == 10);

        // Scrolling to the end loads page 2 for 11 rows; the second scroll must add nothing, since
        // page 2 of 2 is the last.
        Go.rows(list).scrollBy(0, 100000);
        TestServer.idleUntil(() -> Go.count(list) == 11);
        Go.rows(list).scrollBy(0, 100000);
        Go.settle(300);
        assertEquals(11, Go.count(list));
    }
}
