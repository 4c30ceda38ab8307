/*
 * Runs AnswerQuestionsActivity through whole rounds against a TestServer, with a Q.Recorder
 * keeping each request body so the tests can check what was submitted. round starts a quiz with a
 * flag and a per-question time, then waits until the start countdown image is gone. pick taps an
 * answer by its position, and leave presses back and then confirms exit in the popup. The replies
 * are built with ok(match, reply), keyed on a fragment of the request body, so one server answers
 * both the question fetch and the submit.
 */
package cn.lanvelio.doctor.business.answer;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.answer.questions.AnswerQuestionsActivity;
import cn.lanvelio.doctor.business.answer.questions.result.CrazyResultActivity;
import cn.lanvelio.doctor.business.answer.questions.result.PartitionResultActivity;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.question.Q;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A timed quiz round: the countdown, right and wrong answers, resurrection in the partition round, the submit. */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuizTest {

    /**
     * The question set the server returns. In question 1 the right option is index 0; in question
     * 2 it is index 1. The tests choose right or wrong answers by these positions.
     */
    static final String QUESTIONS = "{'status':0,'actStatus':0,'randNum':'r1','questionList':["
            + "{'id':1,'title':'正常体温是多少','options':[{'id':11,'content':'36.5度','correct':true},{'id':12,'content':'39度'}]},"
            + "{'id':2,'title':'成人正常心率','options':[{'id':21,'content':'30次'},{'id':22,'content':'75次','correct':true}]}]}";

    private TestServer server;
    /**
     * Set by round, or directly by a test, and stopped in tearDown only when one was created.
     */
    private Q.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
        Q.login();
    }

    @After
    public void tearDown() {
        if (recorder != null) {
            recorder.stop();
        }
        server.stop();
    }

    /** Starts the round and waits past the start countdown to the first question. */
    AnswerQuestionsActivity round(String flag, int seconds, String... replies) throws Exception {
        recorder = new Q.Recorder(Q.all(replies));
        AnswerQuestionsActivity quiz = Q.start(AnswerQuestionsActivity.class, Theme.data(flag, seconds));
        Q.until(() -> quiz.findViewById(R.id.ivCountdown).getVisibility() == View.GONE);
        return quiz;
    }

    /**
     * option is the child's position in llAnswers, counted from 0.
     */
    static void pick(Activity quiz, int option) {
        ((LinearLayout) quiz.findViewById(R.id.llAnswers)).getChildAt(option).performClick();
    }

    /** Presses back and taps the prompt's exit, as a user leaves a round. */
    static void leave(AnswerQuestionsActivity quiz) {
        // The back key alone only opens the exit prompt; the round ends when ivExit in that popup
        // is tapped.
        quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ivExit).performClick();
    }

    @Test
    public void aCrazyRoundAsksEachQuestionAndSubmitsTheAnswers() throws Exception {
        // The request with type q_crazy gets the questions, and the submit carrying randNum r1
        // gets the result. Picking 0 and then 1 answers both questions correctly.
        AnswerQuestionsActivity quiz = round("q_crazy", 9, ok("'randNum':'r1'", "{'status':0,'hp':2,'level':1,'randNum':'r2'}"),
                ok("'type':'q_crazy'", QUESTIONS));
        assertEquals("第一题", Q.text(quiz.getWindow().getDecorView(), R.id.tvQuestionCount));
        assertEquals("正常体温是多少", Q.text(quiz.getWindow().getDecorView(), R.id.tvQuestion));
        assertEquals("9s", Q.text(quiz.getWindow().getDecorView(), R.id.tvCountdown));
        pick(quiz, 0);
        Q.until(() -> "成人正常心率".equals(Q.text(quiz.getWindow().getDecorView(), R.id.tvQuestion)));
        pick(quiz, 1);
        Q.until(quiz::isFinishing);

        // Checks that a recorded request contains this fragment: the round's randNum, its type,
        // and status 0 for a passed round.
        assertTrue(recorder.saw("'activityId':7,'randNum':'r1','type':'q_crazy','status':0"));
        Intent result = Q.started(quiz);
        assertEquals(CrazyResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the submit reply, so hp 2 arrives as ext.hd_num and randNum
        // r2 replaces r1.
        AnswerMainBean data = result.getParcelableExtra("data");
        assertEquals(2, data.ext.hd_num);
        assertEquals("r2", data.randNum);
    }

    @Test
    public void aWrongCrazyAnswerEndsTheRoundAsFailed() throws Exception {
        AnswerQuestionsActivity quiz = round("q_crazy", 9, ok("'randNum':'r1'", "{'status':1}"), ok("'type':'q_crazy'", QUESTIONS));
        // Index 1 is wrong for question 1, and in a crazy round one wrong answer ends the round
        // and submits status 1.
        pick(quiz, 1);
        Q.until(quiz::isFinishing);
        assertTrue(recorder.saw("'randNum':'r1','status':1"));
        // The wrong option is hidden, not removed, so it still takes up its place in the row.
        assertEquals(View.INVISIBLE, ((LinearLayout) quiz.findViewById(R.id.llAnswers)).getChildAt(1).getVisibility());
    }

    @Test
    public void aWrongPartitionAnswerIsForgivenByAResurrection() throws Exception {
        // The extra reply with changed true answers the resurrection request, so the wrong first
        // answer does not end the round. The right second answer then submits status 0 and leads
        // to the partition result.
        AnswerQuestionsActivity quiz = round("q_divide", 9, ok("'randNum':'r1'", "{'status':0}"), ok("'type':2,'activityId':7", "{'changed':true}"),
                ok("'type':'q_divide'", QUESTIONS));
        pick(quiz, 1);
        Q.until(() -> "成人正常心率".equals(Q.text(quiz.getWindow().getDecorView(), R.id.tvQuestion)));
        pick(quiz, 1);
        Q.until(quiz::isFinishing);
        assertTrue(recorder.saw("'randNum':'r1','type':'q_divide','status':0"));
        assertEquals(PartitionResultActivity.class.getName(), Q.started(quiz).getComponent().getClassName());
    }

    @Test
    public void aQuestionLeftUnansweredTimesOutAndCountsAsWrong() throws Exception {
        // With 1 second per question and no tap, the countdown reaches 0s, the error layout shows,
        // and question 1 is sent with answer -1.
        AnswerQuestionsActivity quiz = round("q_crazy", 1, ok("'randNum':'r1'", "{'status':1}"), ok("'type':'q_crazy'", QUESTIONS));
        Q.until(() -> quiz.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
        assertEquals("0s", Q.text(quiz.getWindow().getDecorView(), R.id.tvCountdown));
        Q.until(quiz::isFinishing);
        assertTrue(recorder.saw("'randNum':'r1','status':1,'answerList':[{'qId':1,'answer':-1}]"));
    }

    @Test
    public void leavingMidRoundAsksThenSubmitsTheRoundAsFailed() throws Exception {
        AnswerQuestionsActivity quiz = round("q_crazy", 9, ok("'randNum':'r1'", "{'status':1}"), ok("'type':'q_crazy'", QUESTIONS));
        // The activity finishes as soon as exit is tapped, but the submit arrives later, so that
        // part is awaited.
        leave(quiz);
        assertTrue(quiz.isFinishing());
        Q.until(() -> recorder.saw("'randNum':'r1','status':1"));
    }

    @Test
    public void leavingDuringTheStartCountdownSubmitsTheRoundAsFailed() throws Exception {
        recorder = new Q.Recorder(Q.all(ok("'randNum':'r1'", "{'status':1}"), ok("'type':'q_crazy'", QUESTIONS)));
        AnswerQuestionsActivity quiz = Q.start(AnswerQuestionsActivity.class, Theme.data("q_crazy", 9));
        // Waits only until tvSubtract is gone, so the start countdown image is still showing.
        // Leaving at this point still submits question 1 as unanswered (-1).
        Q.until(() -> quiz.findViewById(R.id.tvSubtract).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ivCountdown).getVisibility());
        leave(quiz);
        assertTrue(quiz.isFinishing());
        Q.until(() -> recorder.saw("'randNum':'r1','status':1,'answerList':[{'qId':1,'answer':-1}]"));
    }

    @Test
    public void leavingRightAfterAnAnswerSubmitsTheRoundOnce() throws Exception {
        // The wrong pick already submits the round on its own, and leaving straight after must not
        // send a second submit.
        AnswerQuestionsActivity quiz = round("q_crazy", 9, ok("'randNum':'r1'", "{'status':1}"), ok("'type':'q_crazy'", QUESTIONS));
        pick(quiz, 1);
        leave(quiz);
        // Gives any late request 3000 ms to arrive before the test counts the requests that carry
        // randNum r1.
        Q.settle(3000);
        assertEquals(1, recorder.seen.stream().filter(p -> "r1".equals(p.getString("randNum"))).count());
    }
}
