/*
 * Opens the question detail screen for question 31 and checks what it shows. The screen is opened
 * with page_flag 5129 and the question's id as a long, the same extras the question list sends.
 * DETAIL belongs to doctor doc9, so the logged-in doc1 sees a stranger's question. The append and
 * delete tests switch the open id to doc1, making the viewer the asker. The comment list holds the
 * question header as row 0, followed by the answers.
 */
package cn.lanvelio.doctor.business.question;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A question with its asker, patient details, appended questions and answers; the asker's own delete and append. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    /**
     * One appended question, so the header's append list starts with a single child. The append
     * test adds a second.
     */
    static final String DETAIL = "{'qId':31,'content':'头痛三天','isOpen':true,'sex':'男','age':45,'praiseNum':3,'exList':[],"
            + "'docInfo':{'docName':'王医生','docOpenId':'doc9','hosName':'协和医院'},"
            + "'appendQs':[{'id':71,'content':'还有点发烧','created':'2024-01-02 10:00:00'}]}";
    /**
     * A single page (pageNum 1 of pages 1) with one answer, so the list holds 2 rows: the header
     * plus this answer.
     */
    static final String ANSWERS = "{'pageNum':1,'pages':1,'list':[{'id':81,'content':'多休息','subType':1,'praised':false,'isOpen':true,'doctor':{'docName':'周医生'}}]}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The id is stored as a long, while the replies match it as the string '31' under qId and
     * openId.
     */
    static FragmentActivity open(long id) {
        Bundle args = new Bundle();
        args.putInt("page_flag", 5129);
        args.putLong("question_openid", id);
        return Q.withArgs(QuestionActivity.class, args);
    }

    @Test
    public void detailShowsTheQuestionItsAppendedPartAndItsAnswers() throws Exception {
        // The empty-'when' failure comes last and answers any request the two entries above do not
        // cover.
        server.replies(Q.all(ok("'qId':'31'", DETAIL), ok("'openId':'31'", ANSWERS), Q.fail("", 2, "MISS")));
        Q.login();
        FragmentActivity screen = open(31);
        LYRecyclerView list = screen.findViewById(R.id.comment_list);
        TestServer.idleUntil(() -> Q.count(list) == 2);

        View header = Q.row(list, 0);
        assertEquals("头痛三天", Q.text(header, R.id.question_content_fast));
        assertEquals("王医生", Q.text(header, R.id.doctor_name_d));
        assertEquals("45", Q.text(header, R.id.patient_age));
        assertEquals(1, ((LinearLayout) header.findViewById(R.id.question_append_list)).getChildCount());
        // Delete is hidden here because the question's docOpenId, doc9, is not the logged-in doc1.
        assertEquals(View.GONE, header.findViewById(R.id.question_delete).getVisibility());
    }


    @Test
    public void theAskerAppendsToHisQuestionButNotAnEmptyText() throws Exception {
        String mine = DETAIL.replace("doc9", "doc1");
        // This first set matters only for the initial load. The replies are replaced again before
        // the append is actually sent.
        server.replies(Q.all(ok("'parentId':31,'content':'又吐了'", "{'id':72}"), ok("'qId':'31'", mine), ok("'openId':'31'", ANSWERS)));
        Q.login();
        FragmentActivity screen = open(31);
        LYRecyclerView list = screen.findViewById(R.id.comment_list);
        TestServer.idleUntil(() -> Q.count(list) == 2);
        Q.row(list, 0).findViewById(R.id.question_append).performClick();
        // The append form is looked up by id, and waiting until it is not null shows it has been
        // attached to the screen.
        TestServer.idleUntil(() -> screen.findViewById(R.id.question_publish_btn) != null);

        // In append mode the function row of the ask form stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ask_fuc_layout).getVisibility());
        screen.findViewById(R.id.question_publish_btn).performClick();
        assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());

        // The reloaded detail puts id 72 ahead of the old appended question. That is how the
        // header comes to show two appended questions after the send.
        server.replies(Q.all(ok("'parentId':31,'content':'又吐了'", "{'id':72}"),
                ok("'qId':'31'", mine.replace("'appendQs':[", "'appendQs':[{'id':72,'content':'又吐了','created':'2024-01-03 09:00:00'},")), ok("'openId':'31'", ANSWERS)));
        ((EditText) screen.findViewById(R.id.disease_desc)).setText("又吐了");
        screen.findViewById(R.id.question_publish_btn).performClick();
        // The form's button disappearing shows the append form was closed after id 72 came back.
        Q.until(() -> screen.findViewById(R.id.question_publish_btn) == null);
        Q.until(() -> ((LinearLayout) Q.row(list, 0).findViewById(R.id.question_append_list)).getChildCount() == 2);
    }

    @Test
    public void theAskerDeletesHisQuestionAfterConfirming() throws Exception {
        server.replies(Q.all(ok("'qId':'31'", DETAIL.replace("doc9", "doc1")), ok("'openId':'31'", ANSWERS)));
        Q.login();
        FragmentActivity screen = open(31);
        LYRecyclerView list = screen.findViewById(R.id.comment_list);
        TestServer.idleUntil(() -> Q.count(list) == 2);

        Q.row(list, 0).findViewById(R.id.question_delete).performClick();
        Q.confirm(screen);
        TestServer.idleUntil(() -> screen.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted question's screen finishes with result code 100.
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void aLostQuestionShowsTheServerMessage() throws Exception {
        // The only entry is a failure, and its msg is shown as a toast as it stands.
        server.replies(Q.all(Q.fail("'qId':'33'", 2, "问题已删除")));
        Q.login();
        open(33);
        TestServer.idleUntil(() -> "问题已删除".equals(ShadowToast.getTextOfLatestToast()));
    }
}
