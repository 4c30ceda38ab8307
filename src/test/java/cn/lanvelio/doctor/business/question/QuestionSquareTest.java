/*
 * Tests the question tab on the home screen. Three child pages sit under it: latest (0),
 * recommended answers (1) and urgent (2). tab opens the tab from home, and page reaches a child
 * page's list by its position. The tests check how each row is filled, what extras a tap sends,
 * the login gate on praising, paging by the last row, and a question deleted on its detail leaving
 * the list.
 */
package cn.lanvelio.doctor.business.question;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.question.list.QuestionTabFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The question tab: latest, recommended and urgent lists, opening a question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSquareTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Fragment tab(Activity home) {
        // The tab fragment is found by its type, because the tap on the tab does not return it.
        home.findViewById(R.id.home_tab_question_layout).performClick();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionTabFragment) {
                return f;
            }
        }
        throw new AssertionError("no question tab");
    }

    static View page(Fragment tab, int position) {
        // Child fragments are indexed in the order the tests use them. An index past the end
        // throws IndexOutOfBoundsException.
        return tab.getChildFragmentManager().getFragments().get(position).getView().findViewById(R.id.body);
    }

    @Test
    public void questionTabListsLatestQuestionsAndOpensOne() throws Exception {
        // Only the first-page request ('direction':1) is covered. Question 32 lacks types and
        // answerNum, and its isOpen of 0 hides the doctor's name.
        server.replies(Q.all(ok("'titleType':0,'direction':1", "{'list':[{'id':31,'content':'头痛三天','types':'神经内科、内科',"
                + "'docName':'王医生','isOpen':1,'answerNum':2,'praiseNum':5},{'id':32,'content':'咳嗽','isOpen':0,'docName':'赵'}]}")));
        Activity home = Launch.startFromLauncher(true);
        Fragment tab = tab(home);
        View latest = page(tab, 0);
        TestServer.idleUntil(() -> Q.count(latest) >= 2);

        View first = Q.row(latest, 0);
        assertEquals("头痛三天", Q.text(first, R.id.tv_Description));
        // Only the first department before the 、 separator is shown. The second row has no types,
        // so it shows the fallback text.
        assertEquals("神经内科", Q.text(first, R.id.tvDepartment));
        assertEquals("王医生", Q.text(first, R.id.doc_name));
        assertEquals("2答", Q.text(first, R.id.tvAnswerNumber));
        assertEquals("待您解答", Q.text(first, R.id.tvTime));
        View second = Q.row(latest, 1);
        assertEquals("匿名", Q.text(second, R.id.doc_name));
        assertEquals("其他", Q.text(second, R.id.tvDepartment));
        assertEquals("还未有人解答", Q.text(second, R.id.tvAnswerNumber));

        first.findViewById(R.id.item).performClick();
        Intent intent = Q.started(home);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5129, intent.getBundleExtra(BaseActivity.FRAGMENT_KEY).getInt("page_flag"));
        // The list's int id arrives as the long 31, matching what QuestionDetailTest.open sends.
        assertEquals(31L, intent.getBundleExtra(BaseActivity.FRAGMENT_KEY).getLong("question_openid"));
    }

    @Test
    public void anEmptyUrgentListFallsBackToFastOnlookersUnderAHeader() throws Exception {
        // The urgent request gets an empty list. The screen then asks with 'pageSize':20, which
        // returns two onlooker questions.
        server.replies(Q.all(ok("'titleType':1", "{'list':[]}"),
                ok("'pageSize':20", "{'list':[{'id':41,'content':'围观一','isOpen':1,'docName':'孙'},{'id':42,'content':'围观二'}]}")));
        Fragment tab = tab(Launch.startFromLauncher(true));
        View urgent = page(tab, 2);
        // 3 rows here means a header row plus the two onlooker questions, so the first onlooker
        // sits at row 1.
        TestServer.idleUntil(() -> Q.count(urgent) == 3);

        assertEquals("围观一", Q.text(Q.row(urgent, 1), R.id.tv_Description));
        assertEquals(View.GONE, Q.row(urgent, 1).findViewById(R.id.tvTime).getVisibility());
    }

    @Test
    public void recommendedAnswersOpenTheirQuestionAndTakeAPraiseOnce() throws Exception {
        // The praise request (type 0, refId 51) answers with 8, one more than the 7 in the feed.
        server.replies(Q.all(ok("'type':0,'refId':51", "{'praiseNum':8}"),
                ok("'id':[]", "{'list':[{'id':51,'type':1,'content':'多喝水','questionsId':'61','questionsContent':'感冒怎么办',"
                + "'questionsimg':'','praiseNum':7,'simpleDoctor':{'docName':'钱医生','hosName':'协和医院'}}]}")));
        Activity home = Launch.startFromLauncher(true);
        Fragment tab = tab(home);
        View feed = page(tab, 1);
        TestServer.idleUntil(() -> Q.count(feed) == 1);
        View row = Q.row(feed, 0);
        assertEquals("多喝水", Q.text(row, R.id.tvAnswerContent));
        assertEquals("感冒怎么办", Q.text(row, R.id.tvQuestionContent));
        assertEquals("协和医院", Q.text(row, R.id.tvHospitalName));

        row.findViewById(R.id.llQuestion).performClick();
        // questionsId comes as the string '61' and is passed on as the long 61.
        assertEquals(61L, Q.started(home).getBundleExtra(BaseActivity.FRAGMENT_KEY).getLong("question_openid"));
        row.findViewById(R.id.llPraise).performClick();
        // Praising while logged out sends no request and opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), Q.started(home).getComponent().getClassName());

        Q.login();
        row.findViewById(R.id.llPraise).performClick();
        TestServer.idleUntil(() -> "8 赞".equals(Q.text(Q.row(feed, 0), R.id.tvPraiseNumber)));
        // A second praise on the same answer is refused with a toast, and no request is sent.
        Q.row(feed, 0).findViewById(R.id.llPraise).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadMoreAsksForThePageAfterTheLastQuestion() throws Exception {
        StringBuilder ten = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Rows get ids 1 to 10 and timestamps 1001 to 1010. The last row, i = 10, has
            // timestamp 1000 + 10 = 1010.
            ten.append(i > 1 ? "," : "").append("{'id':").append(i).append(",'timestamp':").append(1000 + i).append(",'content':'问").append(i).append("'}");
        }
        // The load-more entry expects 'direction':0 with the last row's id and timestamp, 10 and
        // 1010. A request built from any other row would not match it.
        server.replies(Q.all(ok("'titleType':0,'direction':0,'nextId':10,'timestamp':1010", "{'list':[{'id':11,'content':'问11'}]}"),
                ok("'titleType':0,'direction':1", "{'list':[" + ten + "]}")));
        Fragment tab = tab(Launch.startFromLauncher(true));
        View latest = page(tab, 0);
        TestServer.idleUntil(() -> Q.count(latest) >= 10);

        Q.scrollToEnd(latest);
        TestServer.idleUntil(() -> Q.count(latest) >= 11);
        // Row 10 is the eleventh row, added by the second page.
        assertEquals("问11", Q.text(Q.row(latest, 10), R.id.tv_Description));
    }

    @Test
    public void aQuestionDeletedOnItsDetailLeavesTheList() throws Exception {
        server.replies(Q.all(ok("'titleType':0,'direction':1", "{'list':[{'id':31,'content':'头痛三天'},{'id':32,'content':'咳嗽'}]}"),
                ok("'qId':'31'", QuestionDetailTest.DETAIL.replace("doc9", "doc1")), ok("'openId':'31'", QuestionDetailTest.ANSWERS)));
        Activity home = Launch.startFromLauncher(true);
        View latest = page(tab(home), 0);
        TestServer.idleUntil(() -> Q.count(latest) == 2);
        // Logging in after the list has loaded makes doc1 the asker, but only for the detail
        // screen.
        Q.login();
        Q.row(latest, 0).findViewById(R.id.item).performClick();
        FragmentActivity detail = (FragmentActivity) Launch.next(home);
        View answers = detail.findViewById(R.id.comment_list);
        TestServer.idleUntil(() -> Q.count(answers) == 2);

        Q.row(answers, 0).findViewById(R.id.question_delete).performClick();
        Q.confirm(detail);
        // The test waits for the list on home to drop to one row after the delete is confirmed on
        // the detail screen.
        TestServer.idleUntil(() -> Q.count(latest) == 1);
        assertEquals("咳嗽", Q.text(Q.row(latest, 0), R.id.tv_Description));
    }
}
