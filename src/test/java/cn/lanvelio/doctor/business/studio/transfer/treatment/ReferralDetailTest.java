/*
 * Opens TransferTreatmentActivity for referral 21 against a test server and checks the three ways
 * the detail can be handled: receiving it, returning it with a reason through a second screen, and
 * the read-only view the referring doctor gets. setUp starts the server with no replies and logs
 * in; each test installs its own replies through open(), which launches the page and waits for the
 * patient name. The detail reply comes from the DETAIL template, formatted with a status and the
 * referring doctor's open id.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A referral sent to the doctor (TransferTreatmentActivity, as the message list opens it with the referral id). */
@RunWith(RobolectricTestRunner.class)
public class ReferralDetailTest {

    /**
     * A String.format template: %d is the referral status and %s the referring doctor's docOpenId,
     * which decides whether the viewer sees the actions.
     */
    private static final String DETAIL = "{\"when\": {\"referralId\": 21}, \"reply\": {\"code\": 0, \"data\": {\"status\": %d,"
            + " \"refuseReason\": \"床位已满\", \"fromDoctor\": {\"docOpenId\": \"%s\", \"docName\": \"赵医生\"},"
            + " \"patient\": {\"name\": \"张三\", \"age\": 45, \"sex\": \"女\"}, \"sickness\": [\"冠心病\"], \"diagnosis\": \"不稳定心绞痛\","
            + " \"reason\": \"需要介入治疗\", \"imgs\": [\"a.png\", \"b.png\"]}}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // No replies yet; open() installs each test's set before the activity sends its first
        // request.
        server = TestServer.start("[]");
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(String... entries) throws Exception {
        server.replies("[" + String.join(",", entries) + "]");
        Activity page = Robolectric.buildActivity(TransferTreatmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferTreatmentActivity.class).putExtra("id", 21L)).setup().get();
        // A non-empty patient name shows the detail reply has been bound.
        TestServer.idleUntil(() -> ((TextView) page.findViewById(R.id.patient_name)).length() > 0);
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aPendingReferralIsShownAndReceived() throws Exception {
        // The type 0 entry answers the receive action, and the detail is pending (status 0).
        Activity page = open("{\"when\": {\"referralId\": 21, \"type\": 0}, \"reply\": {\"code\": 0}}", String.format(DETAIL, 0, "d8"));
        assertEquals("赵医生", text(page, R.id.doctor_name));
        assertEquals("女", text(page, R.id.patient_sex));
        assertEquals("需要介入治疗", text(page, R.id.transfer_treatment_reason));
        // A pending referral hides the status row.
        assertEquals(View.GONE, page.findViewById(R.id.status_layout).getVisibility());

        page.findViewById(R.id.receive).performClick();
        // Confirming in the popup sends the type 0 request; the page then finishes with result
        // code 100.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        TestServer.idleUntil(page::isFinishing);
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void aReferralIsReturnedWithAReason() throws Exception {
        // The type 1 entry matches only when the reason sent equals the text typed below.
        Activity page = open("{\"when\": {\"referralId\": 21, \"type\": 1, \"reason\": \"请先完善检查\"}, \"reply\": {\"code\": 0}}",
                String.format(DETAIL, 0, "d8"));
        // This button starts the reason screen for a result; Launch.next builds that screen as
        // Android would.
        page.findViewById(R.id.bsbackspacing).performClick();
        Activity back = Launch.next(page);
        // Commit stays disabled while the reason is empty.
        assertFalse(back.findViewById(R.id.commit).isEnabled());
        ((TextView) back.findViewById(R.id.content)).setText("请先完善检查");
        // The counter shows typed length over a limit of 1000; the six-character reason gives
        // "6/1000".
        assertEquals("6/1000", text(back, R.id.count));
        back.findViewById(R.id.commit).performClick();
        // The popup appears only after the server answers, hence the wait.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.back).performClick();
        // Robolectric does not chain results between activities, so the reason screen's result
        // code is handed back to the referral page by hand; the page then sets 100.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, shadowOf(back).getResultCode(), null);
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void theReferringDoctorSeesAReturnedReferralWithoutActions() throws Exception {
        // Status 2 with the docOpenId "doc1", which this test expects to be the logged-in doctor.
        Activity page = open(String.format(DETAIL, 2, "doc1"));
        assertEquals("已退回", text(page, R.id.status));
        assertEquals("床位已满", text(page, R.id.refusal_reason));
        // The referring doctor's own row and the action buttons are both hidden in this view.
        assertEquals(View.GONE, page.findViewById(R.id.doctor_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_layout).getVisibility());
    }
}
