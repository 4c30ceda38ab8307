/*
 * Covers a content tag's course list: reaching it from a home category and opening a course,
 * paging by the nextId cursor until it reads -1, and a failed load followed by a retry that comes
 * back empty. setUp stores the home reply (queryType 1) with one category whose target is tag '7',
 * and tag 7's list of two courses with nextId -1. The paging and failure tests replace those
 * replies and open the list directly through open().
 */
package cn.lanvelio.doctor.business.study.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A content tag's course list, reached from a home category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[{'id':1,'targetType':10,'target':'7','title':'心内科'}],"
                        + "'activitys':[],'recommendSickness':[]}"),
                StudyWay.ok("{'tagId':7}", "{'nextId':-1,'list':[{'openId':'c1','title':'冠心病讲座','status':2,'vistorVol':4,"
                        + "'docInfo':{'docName':'王医生','hosName':'协和'}},{'openId':'c2','title':'心衰','status':1,'docInfo':{}}]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeCategoryOpensTheTagCoursesWhoseRowOpensTheArticle() {
        // The home reached from the launcher requests the categories matched by the queryType 1
        // entry.
        Activity home = StudyWay.home();
        LinearLayout categories = home.findViewById(R.id.llCategory);
        // The category row is built only after the home reply arrives.
        TestServer.idleUntil(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        Activity study = StudyWay.next(home);
        RecyclerView list = ((LYRecyclerView) study.findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> list.getChildCount() == 2);

        // The tag list's title comes from the category's title.
        assertEquals("心内科", ((ViewTitle) study.findViewById(R.id.title)).getCenterTextView().getText().toString());
        // docName and hosName are joined with one space.
        assertEquals("王医生 协和", ((TextView) list.getChildAt(0).findViewById(R.id.teacher_hospital_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.study_item_category).performClick();
        Intent detail = shadowOf(study).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens StudyActivity with page flag 4099 and the course's open id under
        // question_openid.
        assertEquals(4099, detail.getIntExtra("page_flag", 0));
        assertEquals("c1", detail.getStringExtra("question_openid"));
        shadowOf(Looper.getMainLooper()).idle();
        // vistorVol was 4 and the stored reply is unchanged, so the shown 5 comes from the row
        // adding one for the click.
        assertEquals("5", ((TextView) list.getChildAt(0).findViewById(R.id.browse_num)).getText().toString());
    }

    /**
     * Builds count course entries numbered from from; courses(20, 2) gives c20 and c21.
     */
    private static String courses(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{'openId':'c").append(i).append("','title':'课").append(i).append("','status':2,'docInfo':{}}");
        }
        return "[" + list + "]";
    }

    /**
     * Page flag 4101 with a title and tag id 8L opens the tag list without going through the home.
     */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)
                .putExtra("page_flag", 4101).putExtra("page_title", "指南").putExtra("page_tag_id", 8L);
        return Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
    }

    @Test
    public void loadsMorePagesByTheCursorUntilItEnds() throws Exception {
        // The first page answers with cursor 50 and twenty courses, and a request with nextId 50
        // answers two more with cursor -1. The entry for nextId -1 would add c90, so it shows
        // whether a request is sent after the cursor ends.
        server.replies(StudyWay.list(
                StudyWay.ok("{'tagId':8,'nextId':-1}", "{'nextId':-1,'list':" + courses(90, 1) + "}"),
                StudyWay.ok("{'tagId':8,'nextId':50}", "{'nextId':-1,'list':" + courses(20, 2) + "}"),
                StudyWay.ok("{'tagId':8}", "{'nextId':50,'list':" + courses(0, 20) + "}")));
        RecyclerView list = ((LYRecyclerView) open().findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end of the list triggers the next page.
        list.scrollBy(0, 100000);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 22);
        list.scrollBy(0, 100000);
        // The sleep and idle give any request with the ended cursor time to be sent and answered;
        // the count must still be 22.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailureShowsTheServerMessageAndARetryAndAnEmptyListItsHint() throws Exception {
        // Only a failure with code 2 and its message is stored for tag 8.
        server.replies(StudyWay.list(StudyWay.fail("{'tagId':8}", 2, "网络不给力")));
        Activity activity = open();
        // The failure shows the server's message as a toast.
        TestServer.idleUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        // The replies are replaced before the retry, so it gets an empty list.
        server.replies(StudyWay.list(StudyWay.ok("{'tagId':8}", "{'nextId':-1,'list':[]}")));
        activity.findViewById(R.id.message_btn).performClick();
        // An empty list puts the empty-data hint into the same message view the retry button
        // belongs to.
        TestServer.idleUntil(() -> activity.getString(R.string.hint_data_empty_message)
                .equals(((TextView) activity.findViewById(R.id.message_text)).getText().toString()));
    }
}
