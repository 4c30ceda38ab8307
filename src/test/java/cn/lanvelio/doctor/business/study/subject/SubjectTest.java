/*
 * Follows a course on the study home into StudyActivity's subject screen and checks its case list,
 * a vote and opening a case. A second test covers a failed load whose retry shows the empty hint.
 * The first test needs three replies, in the order they are used: the home page with one course
 * whose refOpenId is 88, the vote on case c2, and the case list of subject 88. The second test
 * swaps in replies with server.replies before the activity starts and again before the retry.
 */
package cn.lanvelio.doctor.business.study.subject;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.course.CourseImgTxtDetailsFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One subject's cases with their votes, reached from a home course item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SubjectTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[],'activitys':[],'recommendSickness':[],"
                        + "'courses':[{'type':3,'title':'真题真析','refOpenId':'88'}]}"),
                StudyWay.ok("{'refActivityId':'88','refOpenId':'c2','refType':2}", "{'voteNum':6}"),
                StudyWay.ok("{'refActivityId':'88'}", "{'pages':1,'pageNum':1,'other':{'activityTitle':'心衰专题'},'list':["
                        + "{'caseId':'c1','caseTitle':'病例一','status':2,'voteNum':3,'refActivityId':88,'docInfo':{'docName':'王医生'}},"
                        + "{'caseId':'c2','caseTitle':'病例二','status':1,'voteNum':5,'refActivityId':88,'docInfo':{'docName':'李医生'}}]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeCourseOpensTheSubjectWhoseCasesTakeVotesAndOpen() {
        FragmentActivity home = (FragmentActivity) StudyWay.home();
        RecyclerView courses = ((LYRecyclerView) home.findViewById(R.id.rvCourse)).getRecyclerView();
        // Tapping before the course row exists would hit no child.
        TestServer.idleUntil(() -> courses.getChildCount() == 1);
        courses.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // StudyWay.next gives the activity that the home tap started.
        FragmentActivity study = (FragmentActivity) StudyWay.next(home);
        RecyclerView list = ((LYRecyclerView) study.findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> list.getChildCount() == 2);

        // The title comes from the other.activityTitle field of the case list reply.
        assertEquals("心衰专题", ((ViewTitle) study.findViewById(R.id.title)).getCenterTextView().getText().toString());
        assertEquals("病例二", ((TextView) list.getChildAt(1).findViewById(R.id.course_title)).getText().toString());
        // The vote sends case c2 under subject 88. The shown count then changes from the listed 5
        // to the reply's voteNum of 6, and a success toast follows.
        list.getChildAt(1).findViewById(R.id.praise_layout).performClick();
        TestServer.idleUntil(() -> "6".equals(((TextView) list.getChildAt(1).findViewById(R.id.praise_number_text)).getText().toString()));
        assertEquals(study.getString(R.string.praise_success_hint), ShadowToast.getTextOfLatestToast());

        // Tapping the first case opens CourseImgTxtDetailsFragment with that case's caseId, c1, as
        // question_openid.
        list.getChildAt(0).findViewById(R.id.study_item_subject).performClick();
        TestServer.idleUntil(() -> study.getSupportFragmentManager().findFragmentByTag("CourseImgTxtDetailsFragment") != null);
        Fragment detail = study.getSupportFragmentManager().findFragmentByTag("CourseImgTxtDetailsFragment");
        assertEquals("c1", detail.getArguments().getString("question_openid"));
    }

    @Test
    public void aFailureShowsTheServerMessageWhoseRetryFindsAnEmptySubject() throws Exception {
        // The failure reply carries code 2 and a message, and the screen shows that message as a
        // toast.
        server.replies(StudyWay.list(StudyWay.fail("{'refActivityId':'89'}", 2, "网络不给力")));
        // The subject screen is started directly with page_flag and the subject id, bypassing the
        // home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("page_flag", 4103)
                .putExtra("question_openid", "89");
        FragmentActivity study = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        // Replaced before the retry, so the second load finds an empty list instead of the
        // failure.
        server.replies(StudyWay.list(StudyWay.ok("{'refActivityId':'89'}", "{'pages':0,'pageNum':1,'list':[]}")));
        study.findViewById(R.id.message_btn).performClick();
        // After the retry, message_text holds the empty-data hint rather than the earlier failure.
        TestServer.idleUntil(() -> study.getString(R.string.hint_data_empty_message)
                .equals(((TextView) study.findViewById(R.id.message_text)).getText().toString()));
    }
}
