/*
 * Drives the thread of one comment. Clicking comment 71's text in the article list adds a fragment
 * tagged FirstGradeCommentDetail, whose own list shows the comment as a header followed by its
 * replies. The test waits until that fragment exists and its list holds two rows, then reads the
 * header and the first reply. It then posts a new reply through the editor popup and waits for a
 * third row. From CourseDetail.REPLIES, the id 71 entry fills the thread, and the entry keyed by
 * topicId 71 with content answers the post.
 */
package cn.lanvelio.doctor.business.common.commentList.first;

import static cn.lanvelio.doctor.business.common.commentList.CourseDetail.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.commentList.CourseDetail;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A comment opened from the article's list, its replies and a new reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(CourseDetail.REPLIES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same measure-and-layout step as CourseDetail.list. The thread has its own comment_list, so
     * it is looked up inside the thread's view; this way the article's list with the same id is
     * not picked up instead.
     */
    private static RecyclerView replies(View thread) {
        RecyclerView list = ((LYRecyclerView) thread.findViewById(R.id.comment_list)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void aCommentShowsItsRepliesAndTakesANewOne() {
        FragmentActivity course = CourseDetail.open();
        CourseDetail.row(course, 0).findViewById(R.id.topic_content).performClick();
        // The fragment check comes first, so getView is never called on a missing fragment. The
        // count of 2 is the header plus the one reply in the id 71 data.
        TestServer.idleUntil(() -> course.getSupportFragmentManager().findFragmentByTag("FirstGradeCommentDetail") != null
                && replies(course.getSupportFragmentManager().findFragmentByTag("FirstGradeCommentDetail").getView())
                        .getAdapter().getItemCount() == 2);
        View thread = course.getSupportFragmentManager().findFragmentByTag("FirstGradeCommentDetail").getView();
        // Position 0 is the opened comment itself, shown as the header.
        View header = replies(thread).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李医生", text(header, R.id.doctor_name_d));
        assertEquals("同意", text(replies(thread).findViewHolderForAdapterPosition(1).itemView, R.id.topic_content));

        thread.findViewById(R.id.tvAnswer).performClick();
        PopupWindow editor = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.etContent)).setText("补充一句");
        editor.getContentView().findViewById(R.id.tvSend).performClick();
        // The posted reply, answered with id 82, is appended as the third row at position 2.
        TestServer.idleUntil(() -> replies(thread).getAdapter().getItemCount() == 3);
        assertEquals("补充一句", text(replies(thread).findViewHolderForAdapterPosition(2).itemView, R.id.topic_content));
    }
}
