/*
 * Drives ProblemActivity, the daily question with its 60-second countdown. setUp starts the server
 * with the question reply and logs in. open() adds an answer reply, starts the activity with
 * problem_openid 51 and waits for the question row plus two option rows. Tests advance the main
 * looper to run the countdown, then read its two digit images through digit(). The last tests skip
 * open() to cover a closed activity, a guest and a missing id.
 */
package cn.lanvelio.doctor.business.activity.problem;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.Go;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily question: 60 s countdown, one answer, the outcome. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {

    /**
     * The question has options 11 and 12, which become rows 1 and 2 under the question row.
     * actStatus 0 lets the question show.
     */
    private static final String QUESTION = ok("'activityId':51", "{'actStatus':0,'question':{'id':7,'title':'高血压的诊断标准是？',"
            + "'options':[{'id':11,'content':'120/80'},{'id':12,'content':'140/90'}]}}");

    private TestServer server;
    private ProblemActivity quiz;
    private View options;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Go.replies(QUESTION));
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The answer reply is matched on answer 12, the option in row 2, which is why tests click row
     * 2 before submitting. QUESTION stays listed so the question still loads.
     */
    private void open(String answer) throws Exception {
        server.replies(Go.replies(ok("'answer':'12'", answer), QUESTION));
        quiz = Go.start(ProblemActivity.class, new Intent().putExtra("problem_openid", "51"));
        options = quiz.findViewById(R.id.rv_answer);
        TestServer.idleUntil(() -> Go.count(options) == 3);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so each countdown digit
     * can be compared with an R.drawable._N id.
     */
    private int digit(int id) {
        return shadowOf(((ImageView) quiz.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answerBeforeTheCountdownEndsWinsARedPacket() throws Exception {
        open("{'status':1,'actStatus':0,'hongbaoType':'redbag','hongbaoMoney':'1.88'}");
        assertEquals("高血压的诊断标准是？", Go.text(Go.row(options, 0), R.id.tv_problem));
        assertEquals("140/90", Go.text(Go.row(options, 2), R.id.tv_content));
        // One second into the countdown, the tens and units images must read 5 and 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable._5, digit(R.id.iv_shiwei));
        assertEquals(R.drawable._8, digit(R.id.iv_gewei));
        // The submit button stays disabled until an option is picked.
        assertFalse(quiz.findViewById(R.id.b_get_bonus).isEnabled());

        Go.row(options, 2).findViewById(R.id.parent_view).performClick();
        quiz.findViewById(R.id.b_get_bonus).performClick();
        // The result popup appears only after the answer reply, so the wait checks for its get
        // button.
        TestServer.idleUntil(() -> Go.popup() != null && Go.popup().getContentView().findViewById(R.id.get) != null);
        Go.popup().getContentView().findViewById(R.id.get).performClick();
        Intent prize = Go.started(quiz);
        assertEquals(CenterActivity.class.getName(), prize.getComponent().getClassName());
        // Taking the red packet opens CenterActivity with page_flag 81941 inside the FRAGMENT_KEY
        // bundle.
        assertEquals(81941, prize.getBundleExtra(BaseActivity.FRAGMENT_KEY).getInt("page_flag"));
    }

    @Test
    public void aMissedQuestionShowsTheCorrectAnswerAndTheAnalysis() throws Exception {
        // Status 0 marks a miss; correct [11] must color row 1, option 11, with color_f15e00. The
        // rule text and button label must switch to the analysis texts.
        open("{'status':0,'actStatus':0,'correct':[11]}");
        Go.row(options, 2).findViewById(R.id.parent_view).performClick();
        quiz.findViewById(R.id.b_get_bonus).performClick();
        TestServer.idleUntil(() -> quiz.getString(R.string.problem_look_analysis).equals(Go.text(quiz.getWindow().getDecorView(), R.id.rule)));

        assertEquals(quiz.getString(R.string.problem_share_look_result), Go.text(quiz.getWindow().getDecorView(), R.id.b_get_bonus));
        assertEquals(quiz.getColor(R.color.color_f15e00), ((android.widget.TextView) Go.row(options, 1).findViewById(R.id.tv_content)).getCurrentTextColor());
        assertEquals(R.drawable._0, digit(R.id.iv_gewei));
    }

    @Test
    public void theCountdownRunsOutIntoTheTimeoutPopup() throws Exception {
        open("{}");
        // 61 seconds runs past the full countdown, so both digits must read 0 and the timeout
        // popup with its confirm button must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(R.drawable._0, digit(R.id.iv_shiwei));
        assertEquals(R.drawable._0, digit(R.id.iv_gewei));
        assertTrue(Go.popup().isShowing());
        assertTrue(Go.popup().getContentView().findViewById(R.id.confirm) != null);
    }

    @Test
    public void aClosedActivityOffersTheActivityList() throws Exception {
        // actStatus 2 replaces the question with a dialog showing actMsg. Its share button must
        // open DiscoverActivityMain with page_flag 12804 and finish the quiz.
        server.replies(Go.replies(ok("'activityId':51", "{'actStatus':2,'actMsg':'活动已结束'}")));
        quiz = Go.start(ProblemActivity.class, new Intent().putExtra("problem_openid", "51"));
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog closed = ShadowDialog.getLatestDialog();
        assertEquals("活动已结束", Go.text(closed.getWindow().getDecorView(), R.id.tv_error_description));
        closed.getWindow().getDecorView().findViewById(R.id.share).performClick();
        Intent list = Go.started(quiz);
        assertEquals(DiscoverActivityMain.class.getName(), list.getComponent().getClassName());
        assertEquals(12804, list.getBundleExtra(BaseActivity.FRAGMENT_KEY).getInt("page_flag"));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aGuestIsSentToLoginAndAMissingIdCloses() throws Exception {
        // A guest still gets the question, but picking an option starts LoginActivity and leaves
        // submit disabled.
        BaseApplication.getInstance().setTokenCache(null);
        quiz = Go.start(ProblemActivity.class, new Intent().putExtra("problem_openid", "51"));
        options = quiz.findViewById(R.id.rv_answer);
        TestServer.idleUntil(() -> Go.count(options) == 3);
        Go.row(options, 1).findViewById(R.id.parent_view).performClick();
        assertEquals(LoginActivity.class.getName(), Go.started(quiz).getComponent().getClassName());
        assertFalse(quiz.findViewById(R.id.b_get_bonus).isEnabled());

        // Without problem_openid the activity must finish at once and show the parameter-error
        // toast.
        assertTrue(Go.start(ProblemActivity.class, new Intent()).isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
