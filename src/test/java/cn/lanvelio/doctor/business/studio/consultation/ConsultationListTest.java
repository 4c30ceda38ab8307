/*
 * Drives ConsultationListActivity against a test server whose only stored reply is page one with
 * two consultations, and checks the rows, the unread badge, opening a chat and deleting a row
 * through the swipe menu. setUp starts the server, logs in, builds the activity and waits until
 * both page-one requests are answered and both rows are laid out. Each test then reads those rows
 * through text(). tearDown stops the server after every test so the next one starts from a fresh
 * reply set.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The patients' consultations (ConsultationListActivity, as the workroom's new-consult notice opens it). */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListTest {

    /**
     * One stored reply, matched by pageNum 1, reporting a single page; the first consultation has
     * 150 unread messages and the second has 0, which the tests expect as a capped badge and a
     * hidden one.
     */
    private static final String PAGE = "{\"when\": {\"pageNum\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pages\": 1, \"list\": ["
            + "{\"id\": 3, \"msg\": \"术后能吃辣吗\", \"msgNum\": 150, \"created\": \"2024-05-20 10:00:00\", \"patient\": {\"patientOpenId\": \"p3\", \"name\": \"张三\"}},"
            + "{\"id\": 4, \"msg\": \"复查时间\", \"msgNum\": 0, \"created\": \"2024-05-19 10:00:00\", \"patient\": {\"patientOpenId\": \"p4\", \"name\": \"李四\"}}]}}}";

    private TestServer server;
    private Activity consults;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[" + PAGE + "]");
        Start.login();
        consults = Robolectric.buildActivity(ConsultationListActivity.class).setup().get();
        // This view is later cast to SwipeMenuRecyclerView, so the layout must keep that widget
        // under this id.
        list = consults.findViewById(R.id.order_list);
        // onCreate and onResume each ask for page one; both replies land before a test goes on.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2
                && TestServer.nothingInFlight());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView inside the laid-out child at the given index; child and adapter positions
     * coincide here only because both rows fit on screen.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheConsultationsAndOpensTheChatThatThenCountsAsRead() {
        assertEquals("张三", text(0, R.id.tvName));
        // 150 unread messages show as "99", so the badge caps at 99.
        assertEquals("99", text(0, R.id.tvQuality));
        // A consultation with 0 unread messages keeps its badge INVISIBLE rather than GONE, so the
        // row layout does not shift.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tvQuality).getVisibility());

        // Tapping the row starts ChatActivity for a result, which the shadow records instead of
        // launching.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(consults).getNextStartedActivityForResult();
        assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        // Hands RESULT_OK back as if the chat had closed; the wait ends once the first row's badge
        // is hidden, even though the stored reply still reports 150 unread for it.
        shadowOf(consults).receiveResult(chat.intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> list.getChildAt(0).findViewById(R.id.tvQuality).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aSwipedConsultationIsDeletedOnceConfirmed() throws Exception {
        // Replaces the stored replies: a delete answered for id 4, then page one again for the
        // reload that follows.
        server.replies("[{\"when\": {\"id\": 4}, \"reply\": {\"code\": 0, \"data\": {\"id\": 4}}}, " + PAGE + "]");
        ((com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) list).smoothOpenRightMenu(1, 0);
        // Steps the opening menu's scroll once without waiting for a frame, so its buttons are in
        // place before the click.
        list.getChildAt(1).computeScroll();
        ((ViewGroup) list.getChildAt(1).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bDelete).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // One consultation remains, so the empty-data prompt stays GONE.
        assertEquals(View.GONE, consults.findViewById(R.id.empty_data_prompt_layout).getVisibility());
    }
}
