/*
 * Tests the criteria-list score screens reached from the tool grid. The tick helper clicks list
 * rows by position and returns the total text, which updates as each row is clicked without
 * running the looper. Clicking a row again unticks it. The CHA2DS2-VASc age choice adds its points
 * through a radio button. The title bar's right view clears both the ticks and the total. The
 * sPESI heading switches its risk label as the total changes.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CHA2DS2-VASc, HAS-BLED, Wells and sPESI: tick criteria rows, the points add up. */
@RunWith(RobolectricTestRunner.class)
public class ScoreListTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String tick(Activity screen, int... rows) {
        // Called with no rows, tick only reads the current total.
        ListView list = screen.findViewById(R.id.lv_data);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        return ((TextView) screen.findViewById(R.id.tv_total_result)).getText().toString();
    }

    @Test
    public void strokeRiskAddsTheTickedRowsAndTheAgeChoice() {
        Activity stroke = AppNav.tool("CHA2DS2-VASc");
        // heart failure 1 + prior stroke 2
        assertEquals("3", tick(stroke, 0, 3));
        // The first age button adds 2, so 3 + 2 = 5.
        stroke.findViewById(R.id.radio_btn_1).performClick();          // age >= 75: 2
        assertEquals("5", tick(stroke));
        // Clicking row 0 again unticks heart failure, so 5 - 1 = 4.
        assertEquals("4", tick(stroke, 0));                             // unticking takes 1 off
        ((ViewTitle) stroke.findViewById(R.id.view_title)).getRightView().performClick();
        assertEquals("0", tick(stroke));
        // Reset clears the list's checked state as well as the total.
        assertEquals(0, ((ListView) stroke.findViewById(R.id.lv_data)).getCheckedItemCount());
    }

    @Test
    public void bleedingAndWellsListsCarryTheirOwnPoints() {
        Activity bleeding = AppNav.tool("HAS-BLED");
        // The title uses an underscore where the grid label has a hyphen.
        assertEquals("HAS_BLED评分", ((ViewTitle) bleeding.findViewById(R.id.view_title)).getCenterText());
        // The adapter count minus one gives the nine criteria rows; the extra item is the footer.
        assertEquals(9, ((ListView) bleeding.findViewById(R.id.lv_data)).getAdapter().getCount() - 1);
        // Rows 0, 6 and 8 are one point each, so the total is 3.
        assertEquals("3", tick(bleeding, 0, 6, 8));
        // The grid label contains a newline. In the Wells list, row 6 is the footer, so clicking
        // it adds nothing.
        Activity wells = AppNav.tool("肺栓塞\nWells");
        // DVT signs 3 + heart rate over 100 1.5 + tumour 1
        assertEquals("5.5", tick(wells, 0, 2, 5));
        // Tapping the footer adds nothing.
        assertEquals("5.5", tick(wells, 6));
    }

    @Test
    public void severityIndexIsLowRiskAtZeroAndHighRiskFromOnePoint() {
        Activity spesi = AppNav.tool("肺栓塞严重程度");
        TextView risk = spesi.findViewById(R.id.tv_total_result_title);
        // With no rows ticked, the total is 0 and the heading shows low risk.
        assertEquals("0", tick(spesi));
        assertEquals("总分（低危）", risk.getText().toString());
        // A total of 2, from any one point up, switches the heading to high risk.
        assertEquals("2", tick(spesi, 0, 5));
        assertEquals("总分（高危）", risk.getText().toString());
        ((ViewTitle) spesi.findViewById(R.id.view_title)).getRightView().performClick();
        // Reset brings the heading back to low risk.
        assertEquals("总分（低危）", risk.getText().toString());
    }
}
