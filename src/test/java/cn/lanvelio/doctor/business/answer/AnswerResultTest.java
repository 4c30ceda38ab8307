/*
 * Robolectric tests for the two round-result pages. Each page is started with the intent from
 * Theme.data, after setting ext.answerStatus in its bean. Some tests answer the page's follow-up
 * requests with actStatus or status codes, then check which button, popup, toast or next screen
 * each code leads to.
 */
package cn.lanvelio.doctor.business.answer;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowToast;

/** The round results: the crazy round's share or retry, the partition round's prize. */
@RunWith(RobolectricTestRunner.class)
public class AnswerResultTest {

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

    static Intent result(String flag, int answerStatus) {
        // Five seconds of qTime; the result pages do not run a timer, so the value only fills the
        // theme.
        Intent intent = Theme.data(flag, 5);
        ((AnswerMainBean) intent.getParcelableExtra("data")).ext.answerStatus = answerStatus;
        return intent;
    }

    static PopupWindow popup() {
        // This is null until some popup has been shown, which is why the waits below check popup()
        // against null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aWonCrazyRoundSharesItsPicture() {
        CrazyResultActivity page = Q.start(CrazyResultActivity.class, result("q_crazy", 0));
        page.findViewById(R.id.btn_click).performClick();
        // A won crazy round's button opens the share popup instead of making a request.
        assertNotNull(popup().getContentView().findViewById(R.id.share_weixin_friend));
    }

    @Test
    public void aLostCrazyRoundRetriesWhenTheActivityAllowsIt() throws Exception {
        // For a lost round the button first checks the activity. actStatus 1 is answered with a
        // "not open yet" popup and no retry.
        server.replies(Q.all(ok("'type':'q_crazy','activityId':7", "{'status':0,'actStatus':1}")));
        CrazyResultActivity page = Q.start(CrazyResultActivity.class, result("q_crazy", 1));
        page.findViewById(R.id.btn_click).performClick();
        TestServer.idleUntil(() -> popup() != null);
        assertEquals("活动暂未开启", Q.text(popup().getContentView(), R.id.tv_msg));

        // With actStatus 0 the same button finishes this page and starts a fresh quiz.
        server.replies(Q.all(ok("'type':'q_crazy','activityId':7", "{'status':0,'actStatus':0}")));
        page.findViewById(R.id.btn_click).performClick();
        TestServer.idleUntil(page::isFinishing);
        assertEquals(AnswerQuestionsActivity.class.getName(), Q.started(page).getComponent().getClassName());
    }

    @Test
    public void aPartitionPrizeIsClaimedAndItsBeansShown() throws Exception {
        // On start the page asks with 'type':0. Status 1 with a randNum offers the prize button,
        // and the claim with 'type':1 answers status 2 with a score of 20.
        server.replies(Q.all(ok("'activityId':7,'type':1", "{'status':2,'score':20}"), ok("'activityId':7,'type':0", "{'status':1,'randNum':'r3'}")));
        PartitionResultActivity page = Q.start(PartitionResultActivity.class, result("q_divide", 0));
        TestServer.idleUntil(() -> page.findViewById(R.id.btn_click).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.btn_fail_click).getVisibility());

        page.findViewById(R.id.btn_click).performClick();
        TestServer.idleUntil(() -> page.findViewById(R.id.score_num).getVisibility() == View.VISIBLE);
        // The claimed 'score' of 20 is shown as "20颗绿豆" in the body, and the claim button is then
        // hidden so it cannot be claimed twice.
        assertEquals("20颗绿豆", Q.text(page.findViewById(R.id.body), R.id.score_num));
        assertEquals(View.GONE, page.findViewById(R.id.btn_click).getVisibility());
    }

    @Test
    public void aPartitionWithoutPrizeOffersTheShareAndOtherStatesTheirMessage() throws Exception {
        // Status 3 is the no-prize case, which shows the fail button instead of the claim button.
        server.replies(Q.all(ok("'activityId':7,'type':0", "{'status':3}")));
        PartitionResultActivity page = Q.start(PartitionResultActivity.class, result("q_divide", 0));
        TestServer.idleUntil(() -> page.findViewById(R.id.btn_fail_click).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_fail_click).performClick();
        assertNotNull(popup().getContentView().findViewById(R.id.share_qq));

        // Status 5 is not a case with its own button; its 'msg' is shown as a toast. A second page
        // is started for it without closing the first.
        server.replies(Q.all(ok("'activityId':7,'type':0", "{'status':5,'msg':'奖励已发放完'}")));
        Q.start(PartitionResultActivity.class, result("q_divide", 0));
        TestServer.idleUntil(() -> "奖励已发放完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
