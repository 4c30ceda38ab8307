/*
 * Drives ExamActivity for exam 12 under Robolectric and checks three paths: questions unlock one
 * at a time and the answered paper is submitted, a ticked answer cannot be fully cleared and
 * leaving asks first, and a submission answered with noScore sends the doctor to the task center.
 * setUp starts a TestServer with an empty JSON reply list before each test, and tearDown stops it,
 * so every test must install its own replies before open() starts the activity. The static helpers
 * open, answer and toast are shared by the tests. answer only acts on the pager's current page, so
 * a test must move to the wanted question before calling it.
 */
package cn.lanvelio.doctor.business.exam;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.question.Q;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An online test (exam 12): questions unlock one by one, and the answered paper is submitted. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Holds two questions: qid 1 (type 0, options 11 and 12) and qid 2 (type 1, options 21 and
     * 22). The tests build their replies from it by string edits. Dropping the final "}" lets
     * fields be appended inside the outer object, and replacing "'type':0" makes both questions
     * type 1.
     */
    static final String QUESTIONS = "{'list':["
            + "{'qid':1,'type':0,'title':'<p>高血压的诊断标准</p>','options':[{'optId':11,'title':'140/90'},{'optId':12,'title':'120/80'}]},"
            + "{'qid':2,'type':1,'title':'<p>糖尿病的并发症</p>','options':[{'optId':21,'title':'视网膜病变'},{'optId':22,'title':'肾病'}]}]}";

    /**
     * Created anew in setUp and stopped in tearDown, so no replies carry over from one test to the
     * next.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
        Q.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ExamActivity open() {
        // 12L stores a long extra, so a reader using getLongExtra finds it; an int literal would
        // be stored as an int extra, and getLongExtra would return its default instead.
        return Q.start(ExamActivity.class, new Intent().putExtra("eid", 12L));
    }

    /** Ticks the given option of the question page shown. */
    static void answer(ExamActivity exam, int option) {
        Q.settle(100);
        ViewPager pager = exam.findViewById(R.id.viewpager);
        // instantiateItem at the current position returns that page's item, which is cast to
        // Fragment. The page's getView() is non-null only once that fragment's view has been
        // created.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ListView list = page.getView().findViewById(R.id.vs_list);
        // The offset of one skips the list's first child, so option 0 clicks child and position 1.
        // The list is therefore assumed to have exactly one row ahead of the options.
        list.performItemClick(list.getChildAt(option + 1), option + 1, option + 1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void questionsUnlockOneByOneAndTheAnsweredPaperIsSubmitted() throws Exception {
        // QUESTIONS ends in "]}". Cutting the last character leaves "...]", and the append yields
        // "...],'noScore':false,'success':true,'totalScore':90}". The reply applies to requests
        // carrying examId 12, and paper.seen is read after submission.
        Q.Recorder paper = new Q.Recorder(Q.all(ok("'examId':12", QUESTIONS.substring(0, QUESTIONS.length() - 1) + ",'noScore':false,'success':true,'totalScore':90}")));
        try {
            ExamActivity exam = open();
            ViewPager pager = exam.findViewById(R.id.viewpager);
            // Only the first question is unlocked at first, so the adapter starts with a single
            // page even though the paper has two questions.
            TestServer.idleUntil(() -> pager.getAdapter().getCount() == 1);
            assertEquals("1/2", Q.text(exam.getWindow().getDecorView(), R.id.tv_index));

            // Pressing next on an unanswered question is refused with a toast, and no second page
            // is added.
            exam.findViewById(R.id.tv_next).performClick();
            assertEquals("请先回答本题", toast());
            answer(exam, 0);
            // Answering question 1 is what grows the adapter from one page to two.
            assertEquals(2, pager.getAdapter().getCount());
            exam.findViewById(R.id.tv_next).performClick();
            Q.settle(100);
            assertEquals(1, pager.getCurrentItem());
            // On the last question the next button reads "挑战完成" and submits instead of advancing.
            assertEquals("挑战完成", Q.text(exam.getWindow().getDecorView(), R.id.tv_next));
            answer(exam, 0);
            // Question 2 is type 1, so both ticks stay selected; this produces the "21,22" checked
            // below.
            answer(exam, 1);

            exam.findViewById(R.id.tv_next).performClick();
            // The second button of the confirm dialog sends the paper.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
            Q.until(() -> exam.findViewById(R.id.exam_state) != null && "晒成绩单".equals(Q.text(exam.getWindow().getDecorView(), R.id.exam_state)));
            // The score shown is the reply's totalScore, 90.
            assertEquals("90", Q.text(exam.getWindow().getDecorView(), R.id.exam_score));
            JSONArray answers = null;
            // Keeps the last recorded request whose params hold answerList; other requests leave
            // answers unchanged. If none held it, answers stays null and the next line throws.
            for (JSONObject params : paper.seen) {
                answers = params.containsKey("answerList") ? JSON.parseArray(params.getString("answerList")) : answers;
            }
            // aids joins the ticked option ids with commas, one entry per question in paper order.
            assertEquals("11", answers.getJSONObject(0).getString("aids"));
            assertEquals("21,22", answers.getJSONObject(1).getString("aids"));
        } finally {
            // Stopped in finally so the recorder is ended even when an assertion fails.
            paper.stop();
        }
    }

    @Test
    public void aPassedAnswerCannotBeEmptiedAndLeavingAsksFirst() throws Exception {
        // After the replace, question 1 is also type 1; the reply carries no score fields.
        server.replies(Q.all(ok("'examId':12", QUESTIONS.replace("'type':0", "'type':1"))));
        ExamActivity exam = open();
        ViewPager pager = exam.findViewById(R.id.viewpager);
        TestServer.idleUntil(() -> pager.getAdapter().getCount() == 1);
        exam.findViewById(R.id.tv_pre).performClick();
        // Going back from the first question is refused with a toast.
        assertEquals("已经是第一题了", toast());
        answer(exam, 0);
        exam.findViewById(R.id.tv_next).performClick();
        answer(exam, 1);
        exam.findViewById(R.id.tv_pre).performClick();
        // Option 0 is question 1's only ticked option here, so unticking it would empty the
        // answer; the app refuses and shows "不允许全部取消".
        answer(exam, 0);
        assertEquals("不允许全部取消", toast());

        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key opens a popup rather than finishing at once; its second button confirms
        // leaving.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_text_button2).performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void tooFewBeansSendTheDoctorToTheTasks() throws Exception {
        // noScore is true, and success and totalScore are absent.
        server.replies(Q.all(ok("'examId':12", QUESTIONS.substring(0, QUESTIONS.length() - 1) + ",'noScore':true}")));
        ExamActivity exam = open();
        ViewPager pager = exam.findViewById(R.id.viewpager);
        TestServer.idleUntil(() -> pager.getAdapter().getCount() == 1);
        answer(exam, 0);
        exam.findViewById(R.id.tv_next).performClick();
        answer(exam, 0);
        exam.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Instead of a score, a popup reports "绿豆不足"; its button opens TaskCenterActivity.
        assertEquals("绿豆不足", Q.text(popup, R.id.msg));
        popup.findViewById(R.id.button_text).performClick();
        assertEquals(TaskCenterActivity.class.getName(), Q.started(exam).getComponent().getClassName());
    }
}
