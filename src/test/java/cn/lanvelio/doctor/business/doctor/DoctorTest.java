/*
 * Tests the doctor profile page, and following a doctor picked from a specialist list. The server
 * scripts are built with Columns.json and ok, where each ok pairs request fields with a reply
 * body. The profile script answers docOpenId d1 with PROFILE, whose course list has nextId 5. The
 * request carrying nextId 5 is answered with one more course and nextId -1, so the page loads a
 * second page and then stops. Course rows are checked by the activity they start, which depends on
 * each course's status. The follow test registers on EventBus so that onEvent records the result
 * event of each follow request.
 */
package cn.lanvelio.doctor.business.doctor;

import static cn.lanvelio.doctor.business.column.Columns.ok;
import static cn.lanvelio.doctor.business.column.Columns.started;
import static cn.lanvelio.doctor.business.column.Columns.target;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.focus.CenterFocusFragment;
import cn.lanvelio.doctor.business.column.Columns;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doctor's profile (a column member's page) and following a doctor picked from the specialists. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    /**
     * Builds one course entry in single-quoted JSON; only openId and status vary, and the title is
     * derived from the openId.
     */
    private static String course(String openId, int status) {
        return "{'openId':'" + openId + "','title':'课" + openId + "','status':" + status + ",'browseNum':9}";
    }

    /**
     * Fills every field the first test reads. The introduction is present, so empty_goodAt stays
     * hidden, and nextId 5 names the next page, so the more control shows.
     */
    private static final String PROFILE = "{'docOpenId':'d1','docName':'赵医生','postName':'主任医师','hosDeptName':'心内科','hosName':'协和医院',"
            + "'introduction':'从事心血管介入二十年','courses':{'nextId':5,'list':[" + course("L1", 0) + "," + course("s2", 2) + "]}}";

    private TestServer server;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<BaseResultEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Two replies: the first page with PROFILE, and the page after nextId 5 with course s3 and
        // nextId -1.
        server = TestServer.start(Columns.json(ok("{'docOpenId':'d1','nextId':5}", "{'courses':{'nextId':-1,'list':[" + course("s3", 1) + "]}}"),
                ok("{'docOpenId':'d1'}", PROFILE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile as a column member's row opens it. */
    private static Activity profile() {
        // d1 is the docOpenId that the scripted replies are keyed on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocDetailActivity.class).putExtra("OPEN_ID", "d1");
        Activity profile = Robolectric.buildActivity(DocDetailActivity.class, intent).setup().get();
        // Two rows means the first page of courses has been bound.
        TestServer.idleUntil(() -> courses(profile) == 2);
        return profile;
    }

    private static int courses(Activity profile) {
        return Columns.count(profile.getWindow().getDecorView(), R.id.recycler_view);
    }

    private static View course(Activity profile, int position) {
        // Takes the row at the position from the inner RecyclerView; the click target is its item
        // view.
        return Start.row(((LYRecyclerView) profile.findViewById(R.id.recycler_view)).getRecyclerView(), position).findViewById(R.id.item);
    }

    @Test
    public void theProfileShowsTheDoctorAndPagesItsCoursesWhichOpenByStatus() {
        Activity profile = profile();
        View page = profile.getWindow().getDecorView();
        assertEquals("赵医生", Columns.text(page, R.id.doctor_name));
        assertEquals("主任医师", Columns.text(page, R.id.doctor_title));
        assertEquals("心内科", Columns.text(page, R.id.department));
        assertEquals("协和医院", Columns.text(page, R.id.hospital));
        assertEquals(View.GONE, profile.findViewById(R.id.empty_goodAt).getVisibility());
        // end_line_text stays hidden while nextId still names another page.
        assertEquals(View.GONE, profile.findViewById(R.id.end_line_text).getVisibility());

        // The click result depends on status. L1, with status 0, opens VideoLiveActivity with its
        // openId. s2, with status 2, starts a page with page_flag 4099. Later, s3, with status 1,
        // starts StudyActivity with page_flag 4100.
        course(profile, 0).performClick();
        Intent live = started(profile);
        assertEquals(VideoLiveActivity.class.getName(), target(live));
        assertEquals("L1", live.getStringExtra("openId"));
        course(profile, 1).performClick();
        assertEquals(4099, started(profile).getIntExtra("page_flag", 0));

        profile.findViewById(R.id.more_layout).performClick();
        // The more click sends nextId 5. Its reply adds s3 and sets nextId -1, so the count
        // reaches 3, the more control hides and the end line shows.
        TestServer.idleUntil(() -> courses(profile) == 3);
        assertEquals(View.GONE, profile.findViewById(R.id.more_layout).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.end_line_text).getVisibility());
        course(profile, 2).performClick();
        Intent study = started(profile);
        assertEquals(StudyActivity.class.getName(), target(study));
        assertEquals(4100, study.getIntExtra("page_flag", 0));
    }

    @Test
    public void aDoctorWithoutIntroductionOrMoreCoursesSaysSo() throws Exception {
        // Replaces the whole script: no introduction, nextId -1 from the start, and a course b
        // with status 9.
        server.replies(Columns.json(ok("{'docOpenId':'d1'}", "{'docName':'钱医生','courses':{'nextId':-1,'list':[" + course("a", 1) + "," + course("b", 9) + "]}}")));
        Activity profile = profile();
        // With no introduction empty_goodAt shows, and nextId -1 keeps the more control hidden
        // from the first page on.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.empty_goodAt).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.more_layout).getVisibility());
        // Status 9 matches none of the statuses that open a page, so the click only shows a toast.
        course(profile, 1).performClick();
        assertEquals("暂不支持的资源类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * EventBus finds this handler by the name onEvent, so it must stay public with this signature;
     * it only receives events while this test is registered.
     */
    public void onEvent(BaseResultEvent event) {
        events.add(event);
    }

    @Test
    public void pickingASpecialistToAskFollowsTheDoctorAndOpensTheQuestion() throws Exception {
        Start.login();
        // d2 follows with an empty body, and d3 replies with code 3 and a message. The list marks
        // d4 as already followed with attented 1.
        server.replies(Columns.json(ok("{'docOpenId':'d2'}", "{}"), "{'when':{'docOpenId':'d3'},'reply':{'code':3,'msg':'已关注'}}",
                ok("{}", "[{'docOpenId':'d2','docName':'王医生','postName':'主治医师','attented':0},"
                        + "{'docOpenId':'d3','docName':'张医生','attented':0},{'docOpenId':'d4','docName':'李医生','attented':1}]")));
        Bundle args = new Bundle();
        args.putInt("page_flag", 5136);
        BaseActivity host = Robolectric.buildActivity(QuestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra(BaseActivity.FRAGMENT_KEY, args)).setup().get();
        // The specialist list is added into the question host by hand, with 5645 as its first
        // argument.
        FragmentNavigator.addFragmentDefault(host.getSupportFragmentManager(), CenterFocusFragment.newInstance(5645, "", false), "ExpertListFragment", false);
        ListView doctors = Columns.shown(host, CenterFocusFragment.class).getView().findViewById(R.id.doctor_list);
        TestServer.idleUntil(() -> doctors.getAdapter().getCount() == 3);
        // Registered after the list has loaded, so only events from the clicks that follow are
        // collected.
        EventBus.getDefault().register(this);

        // Picking d2 starts the question page with page_flag 5131 inside its args, and posts one
        // event with page flag 5892 and ret 0.
        doctors.performItemClick(null, 0, 0);
        Intent ask = started(host);
        assertEquals(QuestionActivity.class.getName(), target(ask));
        assertEquals(5131, Columns.args(ask).getInt("page_flag"));
        TestServer.idleUntil(() -> events.size() == 1);
        assertEquals(5892, events.get(0).getPageFlag());
        assertEquals(0, events.get(0).getRet());

        // d3's follow reply has code 3, which comes back as the event's ret and msg.
        doctors.performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> events.size() == 2);
        assertEquals(3, events.get(1).getRet());
        assertEquals("已关注", events.get(1).getMsg());
        // d4, already followed, still starts the question page but posts no event, so the count
        // stays at 2 after idling.
        doctors.performItemClick(null, 2, 2);
        started(host);
        TestServer.idleUntil(() -> true);
        assertEquals(2, events.size());
        EventBus.getDefault().unregister(this);
    }
}
