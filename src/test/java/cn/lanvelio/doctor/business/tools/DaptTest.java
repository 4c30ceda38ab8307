/*
 * Opens the DAPT tool and checks that the total is the sum of the toggled rows plus the chosen age
 * band. Tapping a toggled row again takes its points back, and the title's right view resets
 * everything. A row toggles from either its icon or its text.
 */
package cn.lanvelio.doctor.business.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** The DAPT score: toggle rows and an age choice, the total follows. */
@RunWith(RobolectricTestRunner.class)
public class DaptTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsAndAgeAddUpAndATapOnARowTakesItBack() {
        Activity dapt = AppNav.tool("DAPT");
        TextView total = dapt.findViewById(R.id.tv_total_result);
        dapt.findViewById(R.id.itv_check_icon).performClick();          // smoking 1
        dapt.findViewById(R.id.tv_content_6).performClick();            // heart failure 2
        // 1 + 2 = 3.
        assertEquals("3", total.getText().toString());
        ((android.widget.RadioGroup) dapt.findViewById(R.id.radio_group)).getChildAt(2).performClick(); // >= 75: -2
        // 3 - 2 = 1.
        assertEquals("1", total.getText().toString());
        // The icon of the heart-failure row, turned on through its text above, turns it off again:
        // 1 - 2 = -1.
        dapt.findViewById(R.id.itv_check_icon_6).performClick();
        assertEquals("-1", total.getText().toString());
        ((ViewTitle) dapt.findViewById(R.id.view_title)).getRightView().performClick();
        // The reset clears both the rows and the age choice, leaving 0.
        assertEquals("0", total.getText().toString());
        dapt.findViewById(R.id.tv_content_7).performClick();            // vein graft 2, age cleared
        // Only the vein-graft row counts after the reset, so the total is 0 + 2.
        assertEquals("2", total.getText().toString());
    }
}
