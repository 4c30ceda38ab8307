/*
 * Reaches another doctor's studio page the way a user does: log in, open referral 21, tap its
 * doctor row, and follow the activity that tap starts. The server is given JSON rules, each
 * pairing a "when" set of parameters with a "reply". The open helper puts a test's own rules first
 * and splices studio fields into the studio reply, so each test can set studio status, membership
 * and appointment support. Tests check the header bound as the first row of the studio list, then
 * the apply flow for joining or opening a studio. The last test creates a referral with patient
 * selection and a twenty-character reason check, and finishes on a RefreshReferralEvent posted
 * through EventBus.
 */
package cn.lanvelio.doctor.business.workroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.studio.apply.BasicInfoActivity;
import cn.lanvelio.doctor.business.studio.transfer.treatment.TransferTreatmentActivity;
import cn.lanvelio.doctor.business.workroom.referral.RefreshReferralEvent;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another doctor's studio (MyWorkroomActivity with WorkbenchInfoFragment, from a referral's doctor), joining it and referring a patient to it. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchInfoTest {

    private TestServer server;
    private FragmentActivity studio;
    /**
     * Set by onEvent when a RefreshReferralEvent is posted; the referral test waits on it.
     */
    private boolean refreshed;

    /** The referral's doctor opened, with the studio info given (its entries before the studio's). */
    private void open(String studioFields, String entries) throws Exception {
        // Entries come before the built-in rules and must end in a comma, or be empty, since the
        // rules follow straight after. The price 1250 is shown as 12.5, so the screen divides it
        // by 100.
        server = TestServer.start("[" + entries + "{\"when\": {\"referralId\": 21}, \"reply\": {\"code\": 0, \"data\": {\"status\": 1, \"fromDocStudioId\": 8,"
                + " \"fromDoctor\": {\"docOpenId\": \"d8\", \"docName\": \"赵医生\"}, \"patient\": {\"name\": \"张三\"}, \"sickness\": [], \"imgs\": []}}},"
                + " {\"when\": {\"studioId\": 8, \"type\": 1, \"status\": 1, \"pageType\": 0}, \"reply\": {\"code\": 0, \"data\": ["
                + "{\"weekDay\": \"1\", \"tStart\": \"08:00\", \"tEnd\": \"12:00\", \"type\": 1}, {\"weekDay\": \"3\", \"tStart\": \"14:00\", \"tEnd\": \"17:00\", \"type\": 2}]}},"
                + " {\"when\": {\"docOpenId\": \"d8\"}, \"reply\": {\"code\": 0, \"data\": {\"list\": []}}},"
                + " {\"when\": {\"studioDocOpenId\": \"d8\"}, \"reply\": {\"code\": 0, \"data\": {\"id\": 8, \"name\": \"赵医生心内工作室\", \"status\": 0,"
                + " \"commAppointmentPrice\": 1250, \"patientNum\": 30, \"memberNum\": 4, \"introduce\": \"专注冠心病介入\","
                + " \"doctor\": {\"docOpenId\": \"d8\", \"docName\": \"赵医生\", \"hosName\": \"市第一人民医院\"}, " + studioFields + "}}}]");
        // Logs in before any screen is opened.
        Start.login();
        android.app.Activity referral = Robolectric.buildActivity(TransferTreatmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferTreatmentActivity.class).putExtra("id", 21L)).setup().get();
        // Waits until the doctor's name is bound, which shows that the referral reply has arrived,
        // before tapping the doctor row.
        TestServer.idleUntil(() -> ((TextView) referral.findViewById(R.id.doctor_name)).length() > 0);
        referral.findViewById(R.id.doctor_layout).performClick();
        // The studio is the activity that the doctor-row tap started.
        studio = (FragmentActivity) Launch.next(referral);
        // Waits until the header row exists and shows the doctor's name, so every test starts from
        // a bound header.
        TestServer.idleUntil(() -> header() != null && text(header(), R.id.doc_name).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View header() {
        // The header is the first child of the inner RecyclerView and is null until the list has
        // been laid out.
        return ((LYRecyclerView) studio.findViewById(R.id.list)).getRecyclerView().getChildAt(0);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudioAndItsClinicTimesAndAsksToJoinIt() throws Exception {
        // The added rule answers a studioId 8, type 0 request with success; this test's apply tap
        // is what then shows the pending state.
        open("\"studioStatus\": 1", "{\"when\": {\"studioId\": 8, \"type\": 0}, \"reply\": {\"code\": 0}},");
        assertEquals("赵医生心内工作室", ((cn.lanvelio.doctor.framework.ui.widget.ViewTitle) studio.findViewById(R.id.view_title))
                .getCenterTextView().getText().toString());
        // 1250 from the reply, shown as 12.5 per visit.
        assertEquals("¥12.5/次", text(header(), R.id.appointment_price));
        // Matches memberNum in the studio reply.
        assertEquals("4", text(header(), R.id.team_num));
        // The clinic times and the courses come by requests of their own, after the studio or before it.
        // A later reply rebinds the header, so both are awaited before the apply button is tapped.
        TestServer.idleUntil(() -> header() != null && header().findViewById(R.id.course_layout).getVisibility() == View.GONE
                && ((LYRecyclerView) header().findViewById(R.id.recycler_view)).getRecyclerView().getAdapter().getItemCount() > 0);
        // Holds the two clinic times from the reply, in reply order.
        RecyclerView plans = ((LYRecyclerView) header().findViewById(R.id.recycler_view)).getRecyclerView();
        assertEquals(2, plans.getAdapter().getItemCount());
        // Row 1 is the Wednesday afternoon entry, whose type 2 shows as this label.
        assertEquals("专家", text(Start.row(plans, 1), R.id.type));
        assertFalse(header().findViewById(R.id.consult).isEnabled());

        TextView apply = studio.findViewById(R.id.apply);
        assertEquals("申请加入", apply.getText().toString());
        apply.performClick();
        // The button text changes only once the join request has been answered, so the test waits
        // for it.
        TestServer.idleUntil(() -> "申请审核中".equals(apply.getText().toString()));
        assertFalse(apply.isEnabled());
    }

    @Test
    public void aDoctorWithoutAStudioIsOfferedToOpenOne() throws Exception {
        // A studio status of 0 with no extra rules: this doctor has no studio to join.
        open("\"studioStatus\": 0", "");
        studio.findViewById(R.id.apply).performClick();
        // Choosing the second button of the latest dialog starts BasicInfoActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        assertEquals(BasicInfoActivity.class.getName(),
                shadowOf(studio).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aMemberRefersAPatientWithAReasonOfTwentyCharacters() throws Exception {
        // Member fields enable the appointment button. The extra rules answer the full patient
        // list and the referral submission, which is matched on studio, patient and diagnosis.
        open("\"studioStatus\": 1, \"memberId\": 5, \"memberStatus\": 1, \"supportAppointment\": true",
                "{\"when\": {\"queryAll\": true}, \"reply\": {\"code\": 0, \"data\": {\"list\": ["
                        + "{\"name\": \"张三\", \"sex\": \"男\", \"age\": \"45\", \"patientOpenId\": \"p3\", \"shortPinyin\": \"zs\"}]}}},"
                        + " {\"when\": {\"studioId\": 8, \"patientOpenId\": \"p3\", \"diagnosis\": \"不稳定心绞痛\"}, \"reply\": {\"code\": 0}},");
        // Opens CreateReferralFragment; idling the main looper runs its transaction before the
        // form is looked up.
        header().findViewById(R.id.appointment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View form = studio.getSupportFragmentManager().findFragmentByTag("CreateReferralFragment").getView();
        assertEquals("赵医生心内工作室", text(form, R.id.workbench_name));

        // Opens SurePatientFragment over the form; the patient list is filled from the queryAll
        // rule.
        form.findViewById(R.id.select_patient_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView patients = ((LYRecyclerView) studio.getSupportFragmentManager().findFragmentByTag("SurePatientFragment")
                .getView().findViewById(R.id.patient_list)).getRecyclerView();
        TestServer.idleUntil(() -> patients.getAdapter().getItemCount() == 1);
        // Tapping the patient fills the form, and age "45" shows with its suffix.
        Start.row(patients, 0).findViewById(R.id.item_layout).performClick();
        assertEquals("45岁", text(form, R.id.age));

        ((TextView) form.findViewById(R.id.diagnose)).setText("不稳定心绞痛");
        ((TextView) form.findViewById(R.id.cause)).setText("需要介入治疗");
        // The reason has only six characters, so submitting is refused with a toast.
        form.findViewById(R.id.submit).performClick();
        assertEquals("转诊事由至少填写20个字，请填写", ShadowToast.getTextOfLatestToast());

        // Registered before the valid submission so that onEvent can set refreshed.
        EventBus.getDefault().register(this);
        ((TextView) form.findViewById(R.id.cause)).setText("患者反复胸痛三月，近一周加重，冠脉CTA提示前降支重度狭窄，需要介入治疗");
        // The longer reason passes the length check, and the rule matching this diagnosis answers
        // with success.
        form.findViewById(R.id.submit).performClick();
        TestServer.idleUntil(() -> refreshed);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the event has arrived and the looper has run, the form fragment is no longer in the
        // manager.
        assertNull(studio.getSupportFragmentManager().findFragmentByTag("CreateReferralFragment"));
    }

    /**
     * EventBus finds this method by its onEvent name and its RefreshReferralEvent parameter.
     */
    public void onEvent(RefreshReferralEvent event) {
        refreshed = true;
    }
}
