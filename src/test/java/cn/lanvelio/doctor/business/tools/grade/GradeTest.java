/*
 * Opens the Killip grade tool from the tool grid. The test checks that the title bar and the
 * result heading both carry its one-line title, and that the fourth row holds the class IV text. A
 * local server is started empty for each test and stopped after it.
 */
package cn.lanvelio.doctor.business.tools.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The grid's grade tools show their reference table by sub-type. */
@RunWith(RobolectricTestRunner.class)
public class GradeTest {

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
    public void killipToolShowsTheKillipClassesUnderItsOneLineTitle() {
        Activity killip = AppNav.tool("Killip");
        assertEquals("Killip心功能分级", ((ViewTitle) killip.findViewById(R.id.view_title)).getCenterText());
        assertEquals("Killip心功能分级", ((TextView) killip.findViewById(R.id.tv_total_result_title)).getText().toString());
        // Only the opening of the class IV row is matched, so the wording after it is free to
        // change.
        assertTrue(((TextView) killip.findViewById(R.id.fourth)).getText().toString().startsWith("Ⅳ级：有心源性休克"));
    }
}
