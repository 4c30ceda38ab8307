/*
 * Robolectric tests for the themed quiz home opened for activity 7. Each test swaps in its own
 * server replies, which are matched on fragments such as 'activityId':7. It then waits for the
 * home to render the status reply and clicks an entry. It checks which screen is started, what the
 * intent carries, or which popup or toast appears.
 */
package cn.lanvelio.doctor.business.answer;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.answer.questions.AnswerQuestionsActivity;
import cn.lanvelio.doctor.business.answer.questions.result.PartitionResultActivity;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.question.Q;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The themed quiz home (activity 7): the doctor's score, the daily question, entries to the crazy and partition rounds. */
@RunWith(RobolectricTestRunner.class)
public class AnswerHomeTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts with no replies, so each test must install the replies its requests
        // need before it opens the home.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static AnswerMainActivity open() {
        // The id is passed as a long, 7L; the server replies below are keyed on 'activityId':7, so
        // the two must agree.
        return Q.start(AnswerMainActivity.class, new Intent().putExtra(AnswerMainActivity.ACTIVITY_ID_EXTRA, 7L));
    }

    @Test
    public void homeShowsTheDoctorsScoreAndOpensTheDailyQuestion() throws Exception {
        server.replies(Q.all(ok("'activityId':7", Theme.main(5))));
        Q.login();
        AnswerMainActivity home = open();
        // Theme.main reports a score of 123456 and the home renders it as "99999+", so this wait
        // also shows the status reply has been applied.
        TestServer.idleUntil(() -> "99999+".equals(Q.text(home.getWindow().getDecorView(), R.id.score_num)));
        // The status reply carries no name, so "李医生" here comes from the logged-in session rather
        // than from the server.
        assertEquals("李医生", Q.text(home.getWindow().getDecorView(), R.id.name));
        // "3" is the 'health' value of Theme.main's ext block.
        assertEquals("3", Q.text(home.getWindow().getDecorView(), R.id.health_num));

        home.findViewById(R.id.home_daily).performClick();
        Intent intent = Q.started(home);
        assertEquals(ProblemActivity.class.getName(), intent.getComponent().getClassName());
        // The daily entry's id is 9 (the 'daily' activityId in Theme.main), passed on as the
        // string "9" rather than the home's own 7.
        assertEquals("9", intent.getStringExtra("problem_openid"));
    }

    @Test
    public void aVisitorSeesNoScoreAndIsSentToLoginForARound() throws Exception {
        // No login in this test, so the home runs as a visitor.
        server.replies(Q.all(ok("'activityId':7", Theme.main(5))));
        AnswerMainActivity home = open();
        TestServer.idleUntil(() -> "未登录".equals(Q.text(home.getWindow().getDecorView(), R.id.name)));
        // A visitor sees "--" in place of the score, even though the status reply carries 123456.
        assertEquals("--", Q.text(home.getWindow().getDecorView(), R.id.score_num));
        home.findViewById(R.id.home_crazy).performClick();
        // Only one reply entry is installed and none answers a round check, so a visitor's tap
        // goes straight to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Q.started(home).getComponent().getClassName());
    }

    @Test
    public void anOfflineActivityShowsWhyAndCloses() throws Exception {
        // A non-zero status with an 'info' text is enough for the home to show that text as a
        // toast and then finish.
        server.replies(Q.all(ok("'activityId':7", "{'status':4,'info':'活动已结束'}")));
        AnswerMainActivity home = open();
        TestServer.idleUntil(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        Q.until(home::isFinishing);
    }

    @Test
    public void roundEntryOpensTheQuizTheResultOrTheLowBalancePopup() throws Exception {
        // The round-type entries are listed ahead of the general 'activityId':7 entry. A q_crazy
        // reply with actStatus 0 should open the quiz, and a q_divide reply with status 1 should
        // go to the partition result.
        server.replies(Q.all(ok("'type':'q_crazy'", "{'status':0,'actStatus':0}"), ok("'type':'q_divide'", "{'status':1}"),
                ok("'activityId':7", Theme.main(5))));
        Q.login();
        AnswerMainActivity home = open();
        TestServer.idleUntil(() -> "99999+".equals(Q.text(home.getWindow().getDecorView(), R.id.score_num)));

        home.findViewById(R.id.home_crazy).performClick();
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent quiz = Q.started(home);
        assertEquals(AnswerQuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        // The quiz gets the home's AnswerMainBean under "data", stamped with the round type and
        // the activity id.
        AnswerMainBean data = quiz.getParcelableExtra("data");
        assertEquals("q_crazy", data.skipFlag);
        assertEquals(7L, data.activityId);
        home.findViewById(R.id.home_partition).performClick();
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PartitionResultActivity.class.getName(), Q.started(home).getComponent().getClassName());

        // The replies are replaced mid-test. Only actStatus changes, from 0 to 2, and that alone
        // turns the same tap into the low-balance popup.
        server.replies(Q.all(ok("'type':'q_crazy'", "{'status':0,'actStatus':2}"), ok("'activityId':7", Theme.main(5))));
        home.findViewById(R.id.home_crazy).performClick();
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("绿豆余额告急", Q.text(popup.getContentView(), R.id.tv_msg));
        // The popup's button leads to the task center, where the balance can be earned.
        popup.getContentView().findViewById(R.id.btn_img).performClick();
        assertEquals(TaskCenterActivity.class.getName(), Q.started(home).getComponent().getClassName());
    }

    @Test
    public void tapsAreReportedAsActivityDots() throws Exception {
        // The recorder is set up before anything is clicked, so every request sent from here on is
        // captured.
        Q.Recorder dots = new Q.Recorder(Q.all(ok("'activityId':7", Theme.main(5))));
        try {
            Q.login();
            AnswerMainActivity home = open();
            TestServer.idleUntil(() -> "99999+".equals(Q.text(home.getWindow().getDecorView(), R.id.score_num)));
            home.findViewById(R.id.home_note).performClick();
            home.findViewById(R.id.home_daily).performClick();
            // The rule tap is reported under the home's activity 7, but the daily tap under the
            // daily entry's own id 9, with type and remarks both "daily_question".
            TestServer.idleUntil(() -> dots.saw("'activityId':7,'type':'answer_activity_rule'")
                    && dots.saw("'activityId':9,'type':'daily_question','remarks':'daily_question'"));
        } finally {
            // Stopped in finally, so a failed wait does not leave the recorder running into the
            // next test.
            dots.stop();
        }
    }
}
