/*
 * Calls CourseResponseHandler with a page flag and checks the events it posts on the bus, where
 * StudyWay.Bus collects the events of one class until it is closed. setUp queues every reply the
 * tests use. The reply keyed by both courseOpenId c1 and refActivityId r9 comes before the one
 * keyed by c1 alone. The other replies are a failure with code 3 for course gone and an empty
 * array for questionnaire 4. Each test triggers a request, waits for the bus event count and then
 * reads bus.last().
 */
package cn.lanvelio.doctor.business.study.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.vote.NaireBean;
import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.course.CourseNewDetail;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.course.params.CourseQueryParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSubmitParams;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course replies routed to the bus events that the detail pages read, by page flag. */
@RunWith(RobolectricTestRunner.class)
public class CourseApiTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'courseOpenId':'c1','refActivityId':'r9'}", "{'openId':'c1','title':'活动里的课','collect':1,"
                        + "'examId':7,'examImg':'exam.png','family':{'id':5,'name':'心血管栏目'}}"),
                StudyWay.fail("{'courseOpenId':'gone'}", 3, "课程已下架"),
                StudyWay.ok("{'courseOpenId':'c1'}", "{'openId':'c1','title':'冠心病讲座'}"),
                StudyWay.ok("{'naireId':4}", "[]")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The handler takes the course openId from name and the activity id from tag; a null tag is
     * how a request without an activity is built.
     */
    private static CourseSubmitParams news(String openId, String refActivityId) {
        CourseSubmitParams params = new CourseSubmitParams();
        params.setName(openId);
        params.setTag(refActivityId);
        return params;
    }

    @Test
    public void routesACourseDetailToItsEventAndAFailureWithTheServerMessage() {
        StudyWay.Bus bus = new StudyWay.Bus(CourseNewDetail.class);
        // With r9 the request matches the activity reply, so the title and the exam and family
        // fields come from that reply.
        new CourseResponseHandler(4372).requestNewsDetail(news("c1", "r9"));
        TestServer.idleUntil(() -> bus.events.size() == 1);
        assertEquals("活动里的课", bus.<CourseNewDetail>last().getTitle());
        assertEquals(0, bus.<CourseNewDetail>last().getRet());
        // The detail comes back whole from a Parcel.
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel so createFromParcel reads from the first field
        // written.
        bus.<CourseNewDetail>last().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CourseNewDetail copy = CourseNewDetail.CREATOR.createFromParcel(parcel);
        assertEquals(Long.valueOf(7), copy.getExamId());
        assertEquals("exam.png", copy.getExamImg());
        assertEquals("心血管栏目", copy.getFamily().getName());
        assertEquals(1, copy.collect);

        // A failure still posts a CourseNewDetail, carrying the server's code 3 and message.
        new CourseResponseHandler(4372).requestNewsDetail(news("gone", null));
        TestServer.idleUntil(() -> bus.events.size() == 2);
        assertEquals(3, bus.<CourseNewDetail>last().getRet());
        assertEquals("课程已下架", bus.<CourseNewDetail>last().getMsg());

        // An empty openId posts nothing: after the main looper has idled, the count is still 2.
        new CourseResponseHandler(4372).requestNewsDetail(news("", null));
        shadowOf(Looper.getMainLooper()).idle();
        bus.close();
        assertEquals(2, bus.events.size());
    }

    @Test
    public void aVideoDetailCarriesItsFlagAndOfflineFailsWithoutARequest() {
        StudyWay.Bus bus = new StudyWay.Bus(CourseDetail.class);
        CourseQueryParams params = new CourseQueryParams();
        params.setTitle("c1");
        // The page flag given to the handler, 4359, comes back on the event.
        new CourseResponseHandler(4359).requestCourseDetail(params);
        TestServer.idleUntil(() -> bus.events.size() == 1);
        assertEquals(4359, bus.<CourseDetail>last().getPageFlag());
        assertEquals("冠心病讲座", bus.<CourseDetail>last().getTitle());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the handler still posts an event, with ret 3 and the no_network
        // string.
        shadowOf(cm).setActiveNetworkInfo(null);
        new CourseResponseHandler(4359).requestCourseDetail(params);
        TestServer.idleUntil(() -> bus.events.size() == 2);
        bus.close();
        assertEquals(3, bus.<CourseDetail>last().getRet());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), bus.<CourseDetail>last().getMsg());
    }

    @Test
    public void aQuestionnaireReplyThatCannotBeReadComesBackAsAFailure() {
        StudyWay.Bus bus = new StudyWay.Bus(NaireBean.class);
        // The reply for questionnaire 4 is an empty array. The bus receives two events: the first
        // with ret 4, the last with ret 2 and a non-empty message.
        new CourseResponseHandler(4384).requestSubmitNaire(4, new JSONArray());
        TestServer.idleUntil(() -> bus.events.size() == 2);
        bus.close();
        assertEquals(4, ((NaireBean) bus.events.get(0)).getRet());
        assertEquals(2, bus.<NaireBean>last().getRet());
        assertTrue(bus.<NaireBean>last().getMsg().length() > 0);
    }
}
