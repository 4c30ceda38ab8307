/*
 * Robolectric tests of the doctor's questions-and-answers page, reached from the me tab. setUp
 * starts a test server with three canned replies: the question list, the detail of question 42 and
 * the doctor's answer list. It then keeps the resulting activity in center, which every test and
 * the list helper search for fragments. The first test reads the questions tab, opens a question,
 * comes back and switches the ViewPager to the answers tab. The second test replaces the replies
 * with an empty answer list and checks the button that leads back to the home screen.
 */
package cn.lanvelio.doctor.business.center.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.center.answer.AnswerFragment;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "我的问答" row of the me tab, the doctor's questions and answers. */
@RunWith(RobolectricTestRunner.class)
public class AnswerAndQuestionMainFragmentTest {

    /**
     * The one question has id 42 and topicNum 3. The detail reply is keyed on qId '42', the same
     * id as a string, and the row is expected to show topicNum 3 as "3答".
     */
    private static final String QUESTIONS = "{'when':{'pageNum':1,'pageSize':10},'reply':{'code':0,'data':{'pageNum':1,'pages':1,"
            + "'list':[{'id':42,'content':'房颤抗凝如何选择','topicNum':3,'time':'2024-05-01 10:00:00'}]}}}";

    private TestServer server;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies(QUESTIONS,
                "{'when':{'qId':'42'},'reply':{'code':0,'data':{'content':'房颤抗凝如何选择','exList':[]}}}",
                "{'when':{'docOpenId':'doc1','pageNum':1,'pageSize':20},'reply':{'code':0,'data':{'pageNum':1,'pages':1,"
                        + "'list':[{'id':9,'content':'建议先评估出血风险','time':'2024-05-01 10:00:00','praiseNum':4,"
                        + "'question':{'refOpenId':'42','content':'房颤抗凝如何选择'}}]}}}"));
        center = Me.row(Me.tab(), 2);
    }

    @After
    public void tearDown() {
        server.stop();
        // freshBus runs at both the start and the end of every test, so no test sees another's bus
        // state whichever order they run in.
        Me.freshBus();
    }

    /**
     * Looks only at the child fragments of the fragment on top of center. It returns the list of
     * the first fragment of the given class that already has a view. Null means that page is not
     * created yet, which is why callers wait for a non-null result before using it.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : Me.top(center).getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return Me.list(fragment.getView().findViewById(R.id.list));
            }
        }
        return null;
    }

    /**
     * Reads only the first row. getChildAt(0) is null on an empty list, so callers must first wait
     * for at least one child.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void myQuestionsAndMyAnswersAreListedAndOpen() {
        // The fragment can exist before its adapter is filled, so the wait checks both for the
        // list and for exactly one row, matching the single question in QUESTIONS.
        TestServer.idleUntil(() -> list(MyQuestionFragment.class) != null && list(MyQuestionFragment.class).getChildCount() == 1);
        RecyclerView questions = list(MyQuestionFragment.class);
        assertEquals("房颤抗凝如何选择", text(questions, R.id.content));
        assertEquals("3答", text(questions, R.id.question_number));
        questions.getChildAt(0).findViewById(R.id.my_question_layout).performClick();
        // A click on the row's my_question_layout is expected to push QuestionDetailFragment on
        // top; the qId '42' reply answers its request.
        TestServer.idleUntil(() -> Me.top(center) instanceof QuestionDetailFragment);

        // Back must bring AnswerAndQuestionMainFragment to the top again before the pager is
        // touched, because the answers list is searched under whatever fragment is on top.
        center.onBackPressed();
        TestServer.idleUntil(() -> Me.top(center) instanceof AnswerAndQuestionMainFragment);
        ((ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Pager page 1 holds AnswerFragment. Its list comes from the docOpenId 'doc1' reply with
        // pageSize 20, which holds one answer.
        TestServer.idleUntil(() -> list(AnswerFragment.class) != null && list(AnswerFragment.class).getChildCount() == 1);
        RecyclerView answers = list(AnswerFragment.class);
        assertEquals("建议先评估出血风险", text(answers, R.id.answer));
        assertEquals("房颤抗凝如何选择", text(answers, R.id.question_title));
        // praiseNum 4 is expected as "4赞". The answer's raw time string is expected to reach the
        // date field reformatted, not as sent.
        assertEquals("4赞", text(answers, R.id.praise_number));
        assertEquals("2024年5月1日 10:00", text(answers, R.id.date));
    }

    @Test
    public void withoutAnswersTheButtonLeadsToTheQuestionsToAnswer() throws Exception {
        // The replies are replaced before the answers tab opens, so AnswerFragment's first request
        // already gets an empty list.
        server.replies(Me.replies(QUESTIONS, "{'when':{'docOpenId':'doc1'},'reply':{'code':0,'data':{'list':[]}}}"));
        ((ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestServer.idleUntil(() -> list(AnswerFragment.class) != null);
        // message_btn is found two levels above the RecyclerView, so it sits beside the list
        // rather than inside a row.
        TextView button = ((View) list(AnswerFragment.class).getParent().getParent()).findViewById(R.id.message_btn);
        // The button is waited for because it is expected to become visible only once the empty
        // reply has arrived.
        TestServer.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(center.getString(R.string.my_answer_button_answer), button.getText().toString());
        button.performClick();
        Intent home = shadowOf(center).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Defaults of -1 and false make a missing extra fail. The home activity must get index 1
        // with home_is_jump_question_urgent set.
        assertEquals(1, home.getIntExtra("home_indx", -1));
        assertTrue(home.getBooleanExtra("home_is_jump_question_urgent", false));
    }
}
