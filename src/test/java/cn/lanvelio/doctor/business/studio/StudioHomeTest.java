/*
 * Exercises StudioFragment, the home screen's workroom tab, and the activity that edits its
 * consulting-time text. open pins the default time zone and starts a TestServer from
 * Start.replies. The extra rules go ahead of a final studio-info reply built from the certified
 * and consultFee arguments. open then logs in, switches to the workroom tab and waits until the
 * date text is filled. Tests read the fragment's texts, click its views and check which activity
 * started. tearDown stops the server and restores the saved zone.
 */
package cn.lanvelio.doctor.business.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.live.LiveListActivity;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.business.studio.consultation.ConsultationListActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The workroom tab (StudioFragment) of a logged-in doctor, and the editor of its time texts. */
@RunWith(RobolectricTestRunner.class)
public class StudioHomeTest {

    private TestServer server;
    private Activity home;
    private View studio;
    /**
     * Captured when the test object is built, so tearDown can put back the machine's zone after
     * open changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The home with the workroom tab open, the studio info of a doctor certified as given. */
    private void open(String entries, int certified, int consultFee) throws Exception {
        // A fixed zone keeps the expected greeting and date text the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The caller's rules come first, each already ending in a comma, and the studio-info reply
        // is the last entry.
        server = TestServer.start(Start.replies(entries + "{\"reply\": {\"code\": 0, \"sysTime\": 1716190200000, \"data\": {"
                + "\"doctor\": {\"docName\": \"李明\", \"certified\": " + certified + "}, \"consultNum\": 12, \"consultFee\": "
                + consultFee + ", \"consultingPlan\": \"周三 18:00~19:00\", \"patientNum\": 0}}}"));
        Start.login();
        home = Start.home();
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Keeps the view of the StudioFragment; any other fragment leaves the field as it was.
            studio = tab instanceof StudioFragment ? tab.getView() : studio;
        }
        // The date text fills only once the studio info is shown, so this wait means the reply has
        // been applied.
        TestServer.idleUntil(() -> text(R.id.tvTime).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private String text(int id) {
        return ((TextView) studio.findViewById(id)).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Returns null when nothing was started, which lets the uncertified test assert that a
        // click opened no screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsTheDoctorsDayAndNewConsultsAndOpensTheLiveLists() throws Exception {
        open("", 1, 0);
        // certified 1 with consultNum 12 gives the new-consults announcement, and patientNum 0
        // shows the patient tips.
        assertEquals("下午好，李明医生", text(R.id.tvGreeting));
        assertEquals("05月20日 周一", text(R.id.tvTime));
        assertEquals("您有12条新的咨询>>", text(R.id.tvAnnouncement));
        assertEquals("周三 18:00~19:00", text(R.id.tvConsulting));
        assertEquals(View.VISIBLE, studio.findViewById(R.id.llPatientTips).getVisibility());

        TextView announcement = studio.findViewById(R.id.tvAnnouncement);
        ((Spanned) announcement.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(announcement);
        assertEquals(ConsultationListActivity.class.getName(), started());
        studio.findViewById(R.id.llAddPatient).performClick();
        assertEquals(AddPatientActivity.class.getName(), started());
        studio.findViewById(R.id.tvLiveAudio).performClick();
        Intent lives = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveListActivity.class.getName(), lives.getComponent().getClassName());
        // The live-audio entry opens LiveListActivity with the data extra set to 1.
        assertEquals(1, lives.getIntExtra("data", 0));
    }

    @Test
    public void onlineConsultingIsSwitchedOffAndOnAgainWithItsPlan() throws Exception {
        // The first click must send consultFee -1 to turn consulting off, and the second must send
        // fee 0 with the current plan to turn it back on.
        open("{\"when\": {\"consultFee\": -1}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"consultFee\": 0, \"consultingPlan\": \"周三 18:00~19:00\"}, \"reply\": {\"code\": 0}},", 1, 0);
        View consulting = studio.findViewById(R.id.llConsulting);
        studio.findViewById(R.id.ivConsulting).performClick();
        TestServer.idleUntil(() -> consulting.getVisibility() == View.GONE);
        // The switch stays on screen while the consulting block is hidden, so it can be clicked
        // again.
        assertTrue(studio.findViewById(R.id.ivConsulting).isShown());

        studio.findViewById(R.id.ivConsulting).performClick();
        TestServer.idleUntil(() -> consulting.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anUncertifiedDoctorIsAskedToCertifyBeforeUsingTheStudio() throws Exception {
        // certified 0 with consultFee -1 gives the certification prompt and hides the consulting
        // block.
        open("", 0, -1);
        assertEquals("马上拥有自己的工作室，去认证医师>>", text(R.id.tvAnnouncement));
        assertEquals(View.GONE, studio.findViewById(R.id.llConsulting).getVisibility());

        studio.findViewById(R.id.llAddPatient).performClick();
        // For an uncertified doctor, add patient starts nothing and a popup window shows instead.
        assertNull(started());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theConsultingTimeIsEditedSavedAndShown() throws Exception {
        // The save request matches this rule only if it carries fee 0 and the new plan.
        open("{\"when\": {\"consultFee\": 0, \"consultingPlan\": \"周六 13:00~14:30\"}, \"reply\": {\"code\": 0}},", 1, 0);
        studio.findViewById(R.id.itvConsulting).performClick();
        Activity editor = Launch.next(home);
        TextView content = editor.findViewById(R.id.etContent);
        assertEquals("周三 18:00~19:00", content.getText().toString());

        content.setText("");
        // Save stays disabled while the text is empty.
        assertTrue(!editor.findViewById(R.id.bSave).isEnabled());
        content.setText("周六 13:00~14:30");
        // The counter is characters typed against a limit of 500; the new plan is 14 characters
        // long.
        assertEquals("14/500", ((TextView) editor.findViewById(R.id.tvCount)).getText().toString());
        editor.findViewById(R.id.bSave).performClick();
        TestServer.idleUntil(editor::isFinishing);

        // Robolectric does not hand results back by itself, so the editor's result is passed to
        // the home here; that is what updates the consulting text.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        assertEquals("周六 13:00~14:30", text(R.id.tvConsulting));
    }
}
