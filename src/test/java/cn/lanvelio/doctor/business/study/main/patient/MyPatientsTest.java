/*
 * Exercises MyPatientActivity, the doctor's patient list grouped by letter, with a header row, a
 * letter sidebar and swipe-to-delete. setUp resets the bus, logs in a certified doctor and serves
 * one page of patients. Tests open the list either from the workroom tab or directly with a page
 * flag. They change server replies mid-test to cover deleting, failing, empty and retried loads,
 * and they switch the login to uncertified to test recruiting.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.TeamFlagActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The A-Z list of the doctor's patients with its letter bar and swipe delete, from the workroom tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyPatientsTest {

    /**
     * Three patients already sorted by shortPinyin: two under "l" and one under "z". The nonzero
     * consultingNum in "other" is paired with the header's consultation flag being visible.
     */
    static final String PATIENTS = "{'pageNum':1,'other':{'consultingNum':2},'list':["
            + "{'patientOpenId':'p2','name':'李四','sex':'女','age':'30','shortPinyin':'ls'},"
            + "{'patientOpenId':'p3','name':'刘五','sex':'男','shortPinyin':'lw'},"
            + "{'patientOpenId':'p1','name':'张三','sex':'男','age':'45','shortPinyin':'zs'}]}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // Every request here asks for pageSize 500, so one reply holds the whole list.
        server = TestServer.start(Patients.list(Patients.ok("{'pageSize':500}", PATIENTS)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * page_flag is passed exactly as this test needs it. Opening the screen this way skips the
     * home screen.
     */
    private static Activity list() {
        return Patients.start(MyPatientActivity.class, new Intent().putExtra("page_flag", 0x100f));
    }

    private static RecyclerView rows(Activity patients) {
        RecyclerView list = patients.findViewById(R.id.patient_list);
        // Waits for the header plus at least one patient, both in the adapter and laid out as
        // children, since tests index rows by child position.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void workroomOpensTheListWhoseRowOpensThePatient() {
        Activity patients = Patients.myPatients();
        RecyclerView list = rows(patients);

        // The header count reads 3 from the three patients in the reply.
        assertEquals("3位患者", text(patients.findViewById(android.R.id.content), R.id.patient_size));
        assertEquals("李四", text(list.getChildAt(1), R.id.name));
        // Row 1 starts the L group, so it shows its letter. Row 2 is also L, so its catalog is
        // GONE. Row 3 starts the Z group.
        assertEquals("L", text(list.getChildAt(1), R.id.catalog));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.catalog).getVisibility());
        assertEquals("Z", text(list.getChildAt(3), R.id.catalog));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivConsultationFlag).getVisibility());

        // The row passes the patient's openId to PatientDetailActivity under the "data" extra.
        list.getChildAt(3).findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(patients).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("data"));
    }

    @Test
    public void theLetterBarScrollsToTheFirstPatientOfALetter() throws Exception {
        // 26 patients named a to z, each with a shortPinyin such as "as", so every letter group
        // has one row.
        StringBuilder many = new StringBuilder();
        for (char c = 'a'; c <= 'z'; c++) {
            many.append(",{'patientOpenId':'").append(c).append("','name':'").append(c).append("','shortPinyin':'").append(c).append("s'}");
        }
        server.replies(Patients.list(Patients.ok("{'pageSize':500}", "{'pageNum':1,'other':{},'list':[" + many.substring(1) + "]}")));
        Activity patients = list();
        RecyclerView list = rows(patients);
        View bar = patients.findViewById(R.id.sidebar);
        // y is the middle of the third of 27 equal bands of the bar's height. The assert expects
        // the list to land on adapter position 3.
        float c = bar.getHeight() * 2.5f / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, c, 0));
        // A condition that is always true just runs the pending looper tasks once, so the scroll
        // triggered by the touch takes effect.
        TestServer.idleUntil(() -> true);

        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void swipeDeleteAsksFirstThenDeletesAndReloads() throws Exception {
        Activity patients = list();
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) rows(patients);
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(3);
        // Opening with a zero duration and then calling computeScroll settles the menu at once, so
        // its first button, delete, can be clicked.
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        // The replies change after the click but before confirmation. Deleting p1 returns empty
        // data, and the reload returns PATIENTS without the p1 row.
        server.replies(Patients.list(Patients.ok("{'patientOpenId':'p1'}", "{}"),
                Patients.ok("{'pageSize':500}", PATIENTS.replace(",{'patientOpenId':'p1','name':'张三','sex':'男','age':'45','shortPinyin':'zs'}", ""))));

        // Delete first asks in a two-button dialog, and only its right button goes ahead.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_button_right_click).performClick();
        // Three items after the reload: the header plus the two remaining patients.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2位患者", text(patients.findViewById(android.R.id.content), R.id.patient_size));
    }

    @Test
    public void aFailedLoadShowsTheMessageAndRetryAndAnEmptyOneTheRecruitHint() throws Exception {
        // A failure with code 2 must toast its message and show the error layout with its retry
        // button.
        server.replies(Patients.list(Patients.fail("{'pageSize':500}", 2, "服务器繁忙")));
        Activity patients = list();
        View error = patients.findViewById(R.id.layout_erro);
        TestServer.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, patients.findViewById(R.id.error_btn).getVisibility());

        // The retry gets an empty list, which must show the recruiting hint and hide both the
        // retry button and the letter sidebar.
        server.replies(Patients.list(Patients.ok("{'pageSize':500}", "{'pageNum':1,'list':[]}")));
        patients.findViewById(R.id.error_btn).performClick();
        TextView hint = patients.findViewById(R.id.no_data_text);
        TestServer.idleUntil(() -> "还没有患者，赶快招募吧".equals(hint.getText().toString()));
        assertEquals(View.GONE, patients.findViewById(R.id.error_btn).getVisibility());
        assertEquals(View.GONE, patients.findViewById(R.id.sidebar).getVisibility());
    }

    @Test
    public void theHeaderRecruitsOnlyForACertifiedDoctorAndOpensTheGroups() {
        Activity patients = list();
        View header = rows(patients).getChildAt(0);

        header.findViewById(R.id.recruit_patient).performClick();
        // Logged in with isAuthed 1, recruiting opens AddPatientActivity straight away.
        assertEquals(AddPatientActivity.class.getName(), shadowOf(patients).getNextStartedActivity().getComponent().getClassName());
        // login(0) swaps in an uncertified doctor. Recruiting then starts nothing and shows a
        // popup instead.
        Patients.login(0);
        header.findViewById(R.id.recruit_patient).performClick();
        assertEquals(null, shadowOf(patients).getNextStartedActivity());
        // The popup's certification button leads to AuthFirstActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bGoCertification).performClick();
        assertEquals(AuthFirstActivity.class.getName(), shadowOf(patients).getNextStartedActivity().getComponent().getClassName());

        header.findViewById(R.id.patient_consultation).performClick();
        Intent groups = shadowOf(patients).getNextStartedActivity();
        assertEquals(TeamFlagActivity.class.getName(), groups.getComponent().getClassName());
        // The groups screen gets its page flag inside the bundle under BaseActivity.FRAGMENT_KEY,
        // not as a plain extra.
        Bundle args = groups.getBundleExtra(BaseActivity.FRAGMENT_KEY);
        assertEquals(TeamFlagActivity.TEAM_FLAG_PAGE, args.getInt("page_flag"));
        assertTrue(patients.findViewById(R.id.sidebar).isShown());
    }
}
