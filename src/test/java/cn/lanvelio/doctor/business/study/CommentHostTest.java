/*
 * Launches StudyActivity with topic 9, page flag 4104 and the link-to-source and title-type
 * extras, and checks that it hosts FirstGradeCommentDetail filled from the server. setUp stores
 * two replies: topicId 9 answers an empty one-page list, and id 9 answers the comment itself with
 * its doctor.
 */
package cn.lanvelio.doctor.business.study;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The study screen hosting one comment's detail, as the question feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommentHostTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // StudyWay.list swaps single quotes for double ones, so these entries are written with
        // single quotes.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'topicId':9}", "{'pageNum':1,'pages':1,'list':[]}"),
                StudyWay.ok("{'id':9}", "{'id':9,'content':'好问题','praiseNum':2,'praised':false,'isOpen':true,'isOwner':false,"
                        + "'doctor':{'docName':'王医生','hosName':'协和','docOpenId':'doc9'},'discussNum':0}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hostsTheCommentDetailOfTheGivenTopic() {
        // topicId is put as a long (9L).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("topicId", 9L)
                .putExtra("isNeedLinkToSource", true).putExtra("titleNameType", 3).putExtra("page_flag", 4104);
        FragmentActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        // The comment view exists only after the fragment is attached, so the null check must come
        // before the text check.
        TestServer.idleUntil(() -> activity.findViewById(R.id.course_comment_content) != null
                && "好问题".equals(((TextView) activity.findViewById(R.id.course_comment_content)).getText().toString()));

        // The fragment is looked up by the tag "FirstGradeCommentDetail", which must match the tag
        // the activity adds it with.
        assertEquals(FirstGradeCommentDetail.class, activity.getSupportFragmentManager().findFragmentByTag("FirstGradeCommentDetail").getClass());
        assertEquals("王医生", ((TextView) activity.findViewById(R.id.doctor_name_d)).getText().toString());
    }
}
