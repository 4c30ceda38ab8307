/*
 * Drives the CRUSADE screen reached from the tool grid. The calc helper clicks one radio button in
 * each of the first rows, taps calculate and reads the total. When a row is unanswered, the total
 * keeps its previous value and a dialog tagged "Dialog" names the first row still missing. Female
 * scores are scaled by a factor rather than only gaining their 8 points.
 */
package cn.lanvelio.doctor.business.tools.crusade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The CRUSADE bleeding score: one choice a row, then the total; an unanswered row is asked for. */
@RunWith(RobolectricTestRunner.class)
public class CrusadeTest {

    /**
     * One included layout per criteria group, in the same order that buildCriteria builds them.
     */
    private static final int[] ROWS = {R.id.include_layout_1, R.id.include_layout_2, R.id.include_layout_3,
            R.id.include_layout_4, R.id.include_layout_5, R.id.include_layout_6, R.id.include_layout_7,
            R.id.include_layout_8};
    /**
     * Choices index this array, so only the first five options of any row can be picked here.
     */
    private static final int[] BUTTONS = {R.id.radio_btn_1, R.id.radio_btn_2, R.id.radio_btn_3,
            R.id.radio_btn_4, R.id.radio_btn_5};
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String calc(Activity screen, int... choices) {
        for (int row = 0; row < choices.length; row++) {
            // Each choice clicks a button inside its own row's layout, so the same button id picks
            // separately in every row.
            screen.findViewById(ROWS[row]).findViewById(BUTTONS[choices[row]]).performClick();
        }
        screen.findViewById(R.id.btn_calc).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) screen.findViewById(R.id.tv_total_result)).getText().toString();
    }

    @Test
    public void anUnansweredRowIsAskedForThenTheTotalShows() {
        Activity crusade = AppNav.tool("CRUSADE");
        // Only three rows are answered. The total stays 0, and the fourth row, systolic pressure,
        // is named as the first missing one.
        assertEquals("0", calc(crusade, 0, 0, 4));
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) crusade).getSupportFragmentManager().findFragmentByTag("Dialog");
        // This dialog is never closed. The next calc clicks all eight rows again, including the
        // three already chosen.
        assertEquals("请选择 \"收缩压\" 的选项",
                ((TextView) prompt.getView().findViewById(R.id.dialog_one_button_content)).getText().toString());
        // Hct < 31: 9, CrCl <= 15: 39, HR 101-110: 8, SBP <= 90: 10, male 0, CHF 7, no vascular 0, diabetes 6
        assertEquals("79", calc(crusade, 0, 0, 4, 0, 0, 1, 0, 1));
    }

    @Test
    public void aWomansTotalIsScaledByTheFactorTheCodeGives() {
        // The same answers as the 79-point male case, but female adds 8 points: 87 x 0.85 = 73.95,
        // shown to two places.
        Activity crusade = AppNav.tool("CRUSADE");
        // 87 points with female's 8, times 0.85
        assertEquals("73.95", calc(crusade, 0, 0, 4, 0, 1, 1, 0, 1));
    }
}
