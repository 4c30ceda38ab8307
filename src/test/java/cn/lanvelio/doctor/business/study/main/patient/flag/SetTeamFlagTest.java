/*
 * Drives the patient detail screen against a local test server, opens the label picker from it,
 * and checks that the full label grid and the chosen row stay in step, that a new label needs a
 * name, and that saving updates the patient page. setUp must keep its order. It logs in, starts
 * the server with the replies, and starts the detail page. It then waits for the page's three
 * labels, clicks the label area, and only then builds the picker from the intent that click
 * recorded. The helpers look fragments up by tag and wait until each has a view, because the
 * picker's pages are not ready as soon as setup returns.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailTest;
import cn.lanvelio.doctor.business.study.main.patient.flag.set.SetTeamFlagActivity;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The labels of one patient, chosen among all or made new, saved back to the patient's page. */
@RunWith(RobolectricTestRunner.class)
public class SetTeamFlagTest {

    /**
     * Started in setUp and stopped in tearDown, so each test runs against its own replies.
     */
    private TestServer server;
    private Activity detail;
    /**
     * The picker activity, built by hand from the intent the detail page started, since
     * Robolectric only records that intent.
     */
    private FragmentActivity labels;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // The detail reply is PatientDetailTest.DETAIL with patientLabels naming id 1 and one
        // extra label spliced in at the head of its labels array. That is why the page is awaited
        // at three labels. The first reply expects a save of ids 1 and 2, and the second answers
        // the label create.
        server = TestServer.start(Patients.list(
                Patients.ok("{'opt':1,'ids':[1,2],'patientOpenId':'p1'}", "{}"),
                Patients.ok("{'opt':1,'name':'心衰'}", "{'id':7,'name':'心衰'}"),
                Patients.ok("{'patientOpenId':'p1'}", PatientDetailTest.DETAIL.replace("'labels':[",
                        "'patientLabels':[{'id':1}],'labels':[{'id':3,'name':'冠心病'},"))));
        detail = Patients.start(PatientDetailActivity.class, new Intent().putExtra("data", "p1"));
        // Clicking before the reply has filled the page would open the picker without the
        // patient's data.
        TestServer.idleUntil(() -> labelCount() == 3);
        detail.findViewById(R.id.label_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SetTeamFlagActivity.class.getName(), intent.getComponent().getClassName());
        labels = Robolectric.buildActivity(SetTeamFlagActivity.class, intent).setup().get();
        // Waits for the three labels in the all grid before any test reads or taps a cell.
        TestServer.idleUntil(() -> grid(R.id.all_grid).getChildCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The labels the patient's page shows, row by row. */
    private int labelCount() {
        // select_layout wraps labels into rows, so the total is the sum of each row's children
        // rather than the child count of select_layout itself.
        ViewGroup rows = detail.findViewById(R.id.select_layout);
        int count = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            count += ((ViewGroup) rows.getChildAt(i)).getChildCount();
        }
        return count;
    }

    /**
     * Waits until the tagged fragment is both added and has built its view, so the lookup after
     * the wait cannot return null.
     */
    private View page(String tag) {
        TestServer.idleUntil(() -> {
            Fragment fragment = labels.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return labels.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private ViewGroup grid(int id) {
        return page("SetTeamFlagFragment").findViewById(id);
    }

    /**
     * Each grid cell is a ViewGroup whose first child is the TextView holding the label name.
     */
    private String tag(int grid, int i) {
        return ((TextView) ((ViewGroup) grid(grid).getChildAt(i)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theChosenLabelsAreSavedAndShownOnThePatientsPage() {
        assertEquals("高血压", tag(R.id.select_grid, 0));
        // Two children: the one chosen label plus the trailing cell that opens the create page,
        // which stays at the end of the chosen row.
        assertEquals(2, grid(R.id.select_grid).getChildCount());
        // The all-grid cell at index 1 starts checked because it matches the patient's chosen
        // label.
        assertTrue(((TagView) grid(R.id.all_grid).getChildAt(1)).isChecked());

        // The new label is placed ahead of the trailing cell, at index 1.
        grid(R.id.all_grid).getChildAt(2).performClick();
        assertEquals("糖尿病", tag(R.id.select_grid, 1));
        // Two taps on the same cell check it and then uncheck it, so the choice is left at the ids
        // the first reply expects, 1 and 2.
        grid(R.id.all_grid).getChildAt(0).performClick();
        grid(R.id.all_grid).getChildAt(0).performClick();
        page("SetTeamFlagFragment").findViewById(R.id.save).performClick();
        // After the save reply, the patient page drops from three shown labels to two.
        TestServer.idleUntil(() -> labelCount() == 2);
    }

    @Test
    public void aChosenLabelIsDroppedFromTheChosenRowAndANewOneNeedsAName() {
        // Tapping a chosen cell removes it from the row and unchecks its counterpart in the all
        // grid, leaving only the trailing cell.
        grid(R.id.select_grid).getChildAt(0).performClick();
        assertEquals(1, grid(R.id.select_grid).getChildCount());
        assertTrue(!((TagView) grid(R.id.all_grid).getChildAt(1)).isChecked());

        // With no label chosen, index 0 is the trailing cell, which opens CreateTeamFlagFragment.
        grid(R.id.select_grid).getChildAt(0).performClick();
        View create = page("CreateTeamFlagFragment");
        // An empty name sends nothing and only shows a toast.
        create.findViewById(R.id.save).performClick();
        assertEquals("请输入标签名字", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.flag_name)).setText("心衰");
        create.findViewById(R.id.save).performClick();
        // The create reply returns id 7, so the all grid grows to four cells. The new label is
        // both put first in the chosen row and checked at index 3.
        TestServer.idleUntil(() -> grid(R.id.all_grid).getChildCount() == 4);
        assertEquals("心衰", tag(R.id.select_grid, 0));
        assertTrue(((TagView) grid(R.id.all_grid).getChildAt(3)).isChecked());
    }
}
