/*
 * Opens the Gensini tool and checks how the total follows the sites that are on. Each site toggles
 * on from its icon or text, which shows its grade group, and a grade is picked there. The total is
 * the sum over sites that are on of the multiplier times the grade's points. Turning a site off
 * hides its group and drops its term, and the title's right view resets every site.
 */
package cn.lanvelio.doctor.business.tools.c;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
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

/** The Gensini score: toggle a site, pick its stenosis grade; the total is the weighted sum. */
@RunWith(RobolectricTestRunner.class)
public class GensiniTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every site layout holds its own radio_group, so the group is looked up inside that site's
     * layout to reach the right one.
     */
    private static void grade(Activity screen, int group, int button) {
        ((RadioGroup) screen.findViewById(group).findViewById(R.id.radio_group)).getChildAt(button).performClick();
    }

    @Test
    public void sitesWeighTheirGradesAndASiteTurnedOffDropsOut() {
        Activity gensini = AppNav.tool("Gensini");
        TextView total = gensini.findViewById(R.id.tv_total_result);
        View leftMain = gensini.findViewById(R.id.group_layout);
        // A site's grade group stays hidden until the site is turned on.
        assertEquals(View.GONE, leftMain.getVisibility());
        gensini.findViewById(R.id.tv_content).performClick();
        assertEquals(View.VISIBLE, leftMain.getVisibility());
        assertEquals("0", total.getText().toString());                 // on, but no grade yet
        grade(gensini, R.id.group_layout, 2);                            // left main 5 x 75 % (4)
        gensini.findViewById(R.id.itv_check_icon3).performClick();
        grade(gensini, R.id.group_layout3, 4);                           // mid LAD 1.5 x 99 % (16)
        gensini.findViewById(R.id.itv_check_icon7).performClick();
        grade(gensini, R.id.group_layout7, 0);                           // branch 0.5 x 25 % (1)
        // 5 x 4 + 1.5 x 16 + 0.5 x 1 = 20 + 24 + 0.5 = 44.5.
        assertEquals("44.5", total.getText().toString());
        gensini.findViewById(R.id.itv_check_icon).performClick();
        assertEquals(View.GONE, leftMain.getVisibility());
        // Turning left main off hides its grades and removes its 20 points: 44.5 - 20 = 24.5.
        assertEquals("24.5", total.getText().toString());
        ((ViewTitle) gensini.findViewById(R.id.view_title)).getRightView().performClick();
        // The reset turns every site off, so the total is 0 and the other sites' grade groups are
        // hidden as well.
        assertEquals("0", total.getText().toString());
        assertEquals(View.GONE, gensini.findViewById(R.id.group_layout3).getVisibility());
    }
}
