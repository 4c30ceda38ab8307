/*
 * Drives the contact list of MyPatientActivity, which is filled from a paged reply. It checks row
 * contents, the stored unread count, paging, the empty and failed states, and the jump to a chat.
 * setUp only starts the server; each test opens its own screen through contacts and waits in rows
 * until page 1 is bound. A test can swap the replies before opening, so the first request gets a
 * different answer.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The patients who wrote, page by page, with unread dots; a row opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactPatientTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // Builds ten rows for page 1. noReadNum is i % 2, so odd patients (p1, p3, …) carry a dot.
        // The age is '4' plus i % 10, giving 41 for p1 and 40 for p10. Every row starts with a
        // comma, so substring(1) drops the first one.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(",{'patientOpenId':'p").append(i).append("','name':'患者").append(i)
                    .append("','sex':'男','age':'4").append(i % 10).append("','content':'复诊时间？','noReadNum':").append(i % 2).append('}');
        }
        // pages is 2, which leads to a request for page 2 holding one more row, p11. The {} pair
        // answers with two ids, which become the stored unread count of 2.
        server = TestServer.start(Patients.list(
                Patients.ok("{'pageNum':1}", "{'pages':2,'pageNum':1,'list':[" + rows.substring(1) + "]}"),
                Patients.ok("{'pageNum':2}", "{'pages':2,'pageNum':2,'list':[{'patientOpenId':'p11','name':'患者11'}]}"),
                Patients.ok("{}", "{'ids':['1','3']}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity contacts() {
        Bundle args = new Bundle();
        // This page_flag differs from the chat's and selects the contact list in the same
        // activity.
        args.putInt("page_flag", 12566);
        return Patients.open(MyPatientActivity.class, args);
    }

    private static RecyclerView rows(Activity contacts) {
        RecyclerView list = ((LYRecyclerView) contacts.findViewById(R.id.patient_list)).getRecyclerView();
        // Waits for ten adapter items and at least one laid-out child, so that getChildAt(0)
        // returns a row.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() >= 10 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aRowOpensTheChatWithThePatientAndClearsItsDot() {
        Activity contacts = contacts();
        RecyclerView list = rows(contacts);
        View row = list.getChildAt(0);
        assertEquals("患者1", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The '41' from the reply is shown with the suffix 岁.
        assertEquals("41岁", ((TextView) row.findViewById(R.id.age)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_flag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unread_flag).getVisibility());
        // The unread-count request is answered apart from the list's: its reply is awaited, then checked.
        TestServer.idleUntil(() -> PrefsHelper.getInstance().getInt("global_patient_no_read_count", -1) >= 0);
        assertEquals(2, PrefsHelper.getInstance().getInt("global_patient_no_read_count"));

        // The click clears the dot at once, without waiting for a reply. It starts
        // MyPatientActivity again with the chat's arguments in the FRAGMENT_KEY bundle.
        row.findViewById(R.id.item_layout).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.unread_flag).getVisibility());
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MyPatientActivity.class.getName(), chat.getComponent().getClassName());
        Bundle args = chat.getBundleExtra(BaseActivity.FRAGMENT_KEY);
        assertEquals(12567, args.getInt("page_flag"));
        assertEquals("p1", args.getString("patient_id"));
        assertEquals("患者1", args.getString("patient_name"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        RecyclerView list = rows(contacts());
        // Scrolling far past the end makes the list ask for page 2, and its one row brings the
        // count to 11.
        list.scrollBy(0, 100000);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void noContactsShowTheHintAndAFailureTheRetry() throws Exception {
        // pages 0 with an empty list shows the hint text instead of rows.
        server.replies(Patients.list(Patients.ok("{'pageNum':1}", "{'pages':0,'pageNum':1,'list':[]}")));
        Activity contacts = contacts();
        TextView message = contacts.findViewById(R.id.message_text);
        TestServer.idleUntil(() -> message != null && message.isShown() && "暂无患者咨询".equals(message.getText().toString()));

        // With a fail reply for page 1, a freshly opened screen shows the retry button instead of
        // rows.
        server.replies(Patients.list(Patients.fail("{'pageNum':1}", 2, "服务器繁忙")));
        Activity failed = contacts();
        View retry = failed.findViewById(R.id.message_btn);
        TestServer.idleUntil(() -> retry.isShown());
        // The reply is swapped before the tap, so the retry gets one row and the list ends with
        // one item.
        server.replies(Patients.list(Patients.ok("{'pageNum':1}", "{'pages':1,'pageNum':1,'list':[{'patientOpenId':'p1','name':'患者1'}]}")));
        retry.performClick();
        RecyclerView list = ((LYRecyclerView) failed.findViewById(R.id.patient_list)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}
