/*
 * Exercises the comment list under article c2 through CourseDetail. Each test gets a TestServer
 * started from CourseDetail.REPLIES, and the server is stopped after the test. Each test opens the
 * article, acts through clicks on the comment editor popup and on the praise and collect icons,
 * and waits with TestServer.idleUntil until the server's reply shows in views or toasts. The
 * failure test swaps in a script where only the new comment's request returns code 2, then reopens
 * the article to check the saved draft.
 */
package cn.lanvelio.doctor.business.common.commentList.detail;

import static cn.lanvelio.doctor.business.common.commentList.CourseDetail.row;
import static cn.lanvelio.doctor.business.common.commentList.CourseDetail.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.commentList.CourseDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The comments under an article, a new comment, praise, collect. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentsTest {

    private TestServer server;
    /**
     * A field rather than a local so the lambdas passed to idleUntil can read it after assignment.
     */
    private FragmentActivity course;

    @Before
    public void setUp() throws Exception {
        // Every test starts a fresh server with the same replies, and tearDown stops it so the
        // next test can start its own.
        server = TestServer.start(CourseDetail.REPLIES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commentsAreListedAndANewOneIsSentToTheEnd() {
        course = CourseDetail.open();
        // Rows follow the order of the page 1 reply: id 71, then id 72.
        assertEquals("讲得清楚", text(row(course, 0), R.id.topic_content));
        assertEquals("请问剂量", text(row(course, 1), R.id.topic_content));
        course.findViewById(R.id.tvAnswer).performClick();
        // The editor is a PopupWindow, so it is reached through the application's shadow and not
        // through the activity's view tree.
        PopupWindow editor = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.etContent)).setText("很有用");
        editor.getContentView().findViewById(R.id.tvSend).performClick();
        // Result code 4870 marks that the send has been handled, so it is the signal to go on to
        // the row checks.
        TestServer.idleUntil(() -> Shadows.shadowOf(course).getResultCode() == 4870);
        // Four rows: the header, the two listed comments and the new one, which is appended at
        // place 2.
        assertEquals(4, CourseDetail.list(course).getAdapter().getItemCount());
        assertEquals("很有用", text(row(course, 2), R.id.topic_content));
    }

    @Test
    public void aCommentIsPraisedOnceAndTheArticleCollected() {
        course = CourseDetail.open();
        row(course, 0).findViewById(R.id.praise).performClick();
        // The reply keyed by refId 71 carries praiseNum 3, which replaces the listed 2 in the
        // label.
        TestServer.idleUntil(() -> "3赞".equals(text(row(course, 0), R.id.tv_praise)));
        // Praised already: only a note.
        row(course, 0).findViewById(R.id.praise).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        // The reply keyed by refOpenId c2 answers the collect request, and the wait ends on its
        // success toast.
        course.findViewById(R.id.itvCollect).performClick();
        TestServer.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anArticleOfAnActivityIsVotedForInsteadOfPraised() {
        // The refActivityId extra turns the article's praise into a vote, which the reply keyed by
        // refActivityId 9 answers.
        FragmentActivity voted = CourseDetail.open(3, new android.content.Intent().putExtra("refActivityId", "9"));
        voted.findViewById(R.id.itv_praise_icon).performClick();
        // The lookup starts from the content root, so it searches the whole activity layout and
        // not a list row.
        TestServer.idleUntil(() -> "1".equals(text(voted.findViewById(android.R.id.content), R.id.tv_praise_number)));
        assertEquals("已赞", text(voted.findViewById(android.R.id.content), R.id.itv_praise_icon));
    }

    @Test
    public void aFailedCommentIsKeptAsADraftOfferedAgainOnTheNextVisit() throws Exception {
        course = CourseDetail.open();
        // Only the reply body for the content 很有用 is replaced, so that one request fails with code
        // 2 while every other reply stays the same.
        server.replies(CourseDetail.REPLIES.replace("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":99}}",
                "{\"code\":2,\"msg\":\"\"}"));
        course.findViewById(R.id.tvAnswer).performClick();
        PopupWindow editor = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.etContent)).setText("很有用");
        editor.getContentView().findViewById(R.id.tvSend).performClick();
        TestServer.idleUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed comment stays in the list at place 2, with its resend control showing.
        assertEquals(android.view.View.VISIBLE, row(course, 2).findViewById(R.id.resend).getVisibility());
        // The draft was saved: the next visit lists it first, ready to resend.
        FragmentActivity again = CourseDetail.open(4);
        assertEquals("很有用", text(row(again, 0), R.id.topic_content));
        assertEquals(android.view.View.VISIBLE, row(again, 0).findViewById(R.id.resend).getVisibility());
    }
}
