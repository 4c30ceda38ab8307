/*
 * Opens ReservationActivity for appointment 12 against a test server and checks which of its two
 * layouts shows: transfer_treatment for a referral and non_transfer_treatment otherwise. open()
 * builds the reply set around the detail fields a test supplies, logs in, launches the activity
 * and waits until exactly one layout is chosen. Each test then reads fields inside that layout
 * through text(). tearDown stops the server that open() started, so every test must call open()
 * first.
 */
package cn.lanvelio.doctor.business.studio.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.workroom.MyWorkroomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An outpatient appointment (ReservationActivity, as the message list opens it with the appointment id). */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    private TestServer server;

    private Activity open(String detail) throws Exception {
        // Two stored replies: id 12 with type 1 answers the completing action with code 0 and no
        // data, and id 12 alone answers the detail. The caller's text is spliced after the
        // sicknesses array and closed by this string, so it must be bare JSON members with no
        // leading comma.
        server = TestServer.start("[{\"when\": {\"id\": 12, \"type\": 1}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"id\": 12}, \"reply\": {\"code\": 0, \"data\": {\"time\": \"2024-05-21 09:00\","
                + " \"patient\": {\"name\": \"张三\", \"age\": 45, \"sex\": \"男\"}, \"sicknesses\": [\"高血压\", \"糖尿病\"], " + detail + "}}}]");
        Start.login();
        // The id extra is put as a long (12L).
        Activity page = Robolectric.buildActivity(ReservationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("id", 12L)).setup().get();
        // The wait sums the two layouts' visibilities against GONE (8): VISIBLE 0 plus GONE 8
        // passes, and so does INVISIBLE 4 plus INVISIBLE 4, while the starting state of both
        // visible (0) does not.
        TestServer.idleUntil(() -> page.findViewById(R.id.patient_name) != null
                && ((View) page.findViewById(R.id.transfer_treatment)).getVisibility() + ((View) page.findViewById(R.id.non_transfer_treatment)).getVisibility() == View.GONE);
        return page;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidReferralAppointmentShowsItsDoctorAndIsCompleted() throws Exception {
        // A referral (referraled true) with status 1, whose fromDoctor feeds the doctor row.
        Activity page = open("\"referraled\": true, \"status\": 1, \"fromDocStudioId\": 8, \"diagnosis\": \"冠心病\", \"reason\": \"需要介入治疗\","
                + " \"imgs\": [], \"fromDoctor\": {\"docOpenId\": \"d8\", \"docName\": \"赵医生\"}");
        View shown = page.findViewById(R.id.transfer_treatment);
        // Status 1 is shown with the paid label.
        assertEquals("已付费", text(shown, R.id.status));
        // The time is shown after a label prefix, not on its own.
        assertEquals("预约时间：2024-05-21 09:00", text(shown, R.id.time));
        // The sicknesses array is joined with ", ".
        assertEquals("高血压, 糖尿病", text(shown, R.id.symptoms));
        assertEquals("赵医生", text(shown, R.id.doctor_name));

        // The doctor row starts MyWorkroomActivity with a plain startActivity.
        shown.findViewById(R.id.doctor_layout).performClick();
        Intent studio = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWorkroomActivity.class.getName(), studio.getComponent().getClassName());

        // Completing shows a confirmation popup; it appears only after main-looper work, hence the
        // wait before clicking popup_right.
        shown.findViewById(R.id.complete).performClick();
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_right).performClick();
        TestServer.idleUntil(page::isFinishing);
        // A confirmed completion finishes the page with result code 100.
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void anUnpaidAppointmentShowsItsCaseAndNoActions() throws Exception {
        // A status 0 appointment without referraled, carrying a diagnosis and two case items, the
        // second with one picture.
        Activity page = open("\"status\": 0, \"diagnosisResult\": \"原发性高血压\", \"caseItemList\": ["
                + "{\"itemTitle\": \"初诊\", \"entryDate\": \"2024-05-01\", \"content\": \"血压160/100\", \"pics\": []},"
                + "{\"itemTitle\": \"复诊\", \"entryDate\": \"2024-05-10\", \"content\": \"血压140/90\", \"pics\": [\"a.png\"]}]");
        View shown = page.findViewById(R.id.non_transfer_treatment);
        assertEquals("未付费", text(shown, R.id.status));
        assertEquals("原发性高血压", text(shown, R.id.diagnosis));
        ViewGroup items = shown.findViewById(R.id.content);
        // One child is inflated per case item, in reply order.
        assertEquals(2, items.getChildCount());
        assertEquals("复诊", text(items.getChildAt(1), R.id.title));
        // The second item's single picture gives exactly one image view.
        assertEquals(1, ((ViewGroup) items.getChildAt(1).findViewById(R.id.images)).getChildCount());
        assertEquals(View.GONE, shown.findViewById(R.id.button_layout).getVisibility());
        // The wait in open() also accepts INVISIBLE, so this only asserts the referral layout is
        // not VISIBLE.
        assertTrue(page.findViewById(R.id.transfer_treatment).getVisibility() != View.VISIBLE);
    }
}
