/*
 * Covers the result screen of exam 12 and its analysis page. submitted() loads exam 12 with
 * ExamTest's two questions plus a recordId and the given result fields, answers both questions,
 * confirms the submit dialog and waits until ExamResultFragment shows the score 55. The tests then
 * vary only the result flags. The retry and analysis paths go through a confirmation dialog whose
 * second button is clicked, and the started intent is checked for the exam and record ids. The
 * server starts with no replies, so each test sets its own script.
 */
package cn.lanvelio.doctor.business.exam;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.exam.parse.ExamErrorSeeActivity;
import cn.lanvelio.doctor.business.question.Q;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result of a submitted paper (pass, fail, retry, share for a try) and its analysis. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts empty; every test supplies its replies through server.replies before acting.
        server = TestServer.start("[]");
        Q.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers both questions of exam 12 and submits; the result reply carries the given fields. */
    static ExamActivity submitted(TestServer server, String result) throws Exception {
        // QUESTIONS ends in a closing brace, which is cut off so that recordId 40 and the result
        // fields are appended inside the same object before it is closed again.
        server.replies(Q.all(ok("'examId':12", ExamTest.QUESTIONS.substring(0, ExamTest.QUESTIONS.length() - 1) + ",'recordId':40," + result + "}")));
        ExamActivity exam = ExamTest.open();
        ViewPager pager = exam.findViewById(R.id.viewpager);
        // Waits until the pager holds its page before answering.
        TestServer.idleUntil(() -> pager.getAdapter().getCount() == 1);
        ExamTest.answer(exam, 0);
        // Next after the first answer moves on to the second question; after the second answer it
        // brings up the submit dialog clicked below.
        exam.findViewById(R.id.tv_next).performClick();
        ExamTest.answer(exam, 0);
        exam.findViewById(R.id.tv_next).performClick();
        // The dialog's second button confirms the submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        // Every caller's result has totalScore 55, so showing that score is the sign that the
        // result reply has been applied.
        Q.until(() -> exam.getSupportFragmentManager().findFragmentByTag("ExamResultFragment") != null
                && exam.findViewById(R.id.exam_score) != null && "55".equals(Q.text(exam.getWindow().getDecorView(), R.id.exam_score)));
        return exam;
    }

    static String state(ExamActivity exam) {
        // Reads the state label from the result fragment's own view.
        return Q.text(exam.getSupportFragmentManager().findFragmentByTag("ExamResultFragment").getView(), R.id.exam_state);
    }

    @Test
    public void aFailedPaperOffersAShareForAnotherTry() throws Exception {
        ExamActivity exam = submitted(server, "'totalScore':55,'hasTimes':true,'rewardScore':20");
        // With tries left and a reward score, the label offers a share, and clicking it opens the
        // share popup.
        assertEquals("分享朋友圈,挑战次数 +1", state(exam));
        exam.findViewById(R.id.exam_state).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin_friends_circle));
    }

    @Test
    public void aSharedFailRetriesAfterTheEntryCheck() throws Exception {
        ExamActivity exam = submitted(server, "'totalScore':55,'hasTimes':true,'shared':true");
        assertEquals("再次挑战", state(exam));
        // Once shared, the score layout is hidden and the label offers another try.
        assertEquals(View.GONE, exam.findViewById(R.id.score_layout).getVisibility());

        // Each retry click first asks again about exam 12. hasTimes false ends in a toast;
        // hasTimes true shows a dialog stating the cost taken from requiredScore 5.
        server.replies(Q.all(ok("'examId':12", "{'hasTimes':false,'userScore':10,'requiredScore':5}")));
        exam.findViewById(R.id.exam_state).performClick();
        TestServer.idleUntil(() -> "挑战次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        server.replies(Q.all(ok("'examId':12", "{'hasTimes':true,'userScore':10,'requiredScore':5}")));
        exam.findViewById(R.id.exam_state).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_sub) != null
                && "答题需消耗5绿豆".equals(Q.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_text_sub)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        // Confirming starts ExamActivity again with eid 12 as a long extra.
        Intent again = Q.started(exam);
        assertEquals(ExamActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(12L, again.getLongExtra("eid", 0));
    }

    @Test
    public void aRepeatedFailAsksBeforeTheAnalysisCostsTheLastTry() throws Exception {
        ExamActivity exam = submitted(server, "'totalScore':55,'hasTimes':true,'repeated':true");
        // With repeated true, a dialog comes before the analysis. Confirming it starts
        // ExamErrorSeeActivity with the exam id and record id 40.
        exam.findViewById(R.id.look_parse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        Intent analysis = Q.started(exam);
        assertEquals(ExamErrorSeeActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(12L, analysis.getLongExtra(ExamErrorSeeActivity.EXTRA_EID, 0));
        assertEquals(40L, analysis.getLongExtra(ExamErrorSeeActivity.EXTRA_LAST_RECORD_ID, 0));
    }

    @Test
    public void theAnalysisShowsEachCorrectAnswerAndScore() throws Exception {
        // Question 1 was answered with option 12 while 11 is correct, and scored 0, so the error
        // mark shows and correctKeys fills desc. Question 2 was answered correctly.
        server.replies(Q.all(ok("'examId':12,'examRecordId':40", "{'list':["
                + "{'qid':1,'title':'<p>一</p>','answer':'12','correct':'11','correctEn':'A','score':0,'correctKeys':'收缩压140','options':[{'optId':11,'title':'140/90'},{'optId':12,'title':'120/80'}]},"
                + "{'qid':2,'title':'<p>二</p>','answer':'21','correct':'21','correctEn':'A','score':5,'options':[{'optId':21,'title':'是'}]}]}")));
        Intent intent = new Intent().putExtra(ExamErrorSeeActivity.EXTRA_EID, 12L).putExtra(ExamErrorSeeActivity.EXTRA_LAST_RECORD_ID, 40L);
        ExamErrorSeeActivity analysis = Q.start(ExamErrorSeeActivity.class, intent);
        // tv_index reads current position over total, starting at 1/2.
        TestServer.idleUntil(() -> "1/2".equals(Q.text(analysis.getWindow().getDecorView(), R.id.tv_index)));
        Q.settle(100);
        assertEquals("正确答案：A", Q.text(analysis.getWindow().getDecorView(), R.id.correctEn));
        assertEquals("收缩压140", Q.text(analysis.getWindow().getDecorView(), R.id.desc));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.iv_error_logo).getVisibility());

        analysis.findViewById(R.id.tv_next).performClick();
        Q.settle(100);
        assertEquals("2/2", Q.text(analysis.getWindow().getDecorView(), R.id.tv_index));
        // On the last question, next only shows a toast.
        analysis.findViewById(R.id.tv_next).performClick();
        assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
    }
}
