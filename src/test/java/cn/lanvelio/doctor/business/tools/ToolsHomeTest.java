/*
 * Opens the tool grid and checks that its tools are paged twelve to a page, that the blank cells
 * padding the last page open nothing, and that a tap opens the tool while a second quick tap is
 * ignored.
 */
package cn.lanvelio.doctor.business.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.model.center.tools.ToolModel;
import cn.lanvelio.doctor.business.tools.compute.ComputeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work room's tool kit, a paged grid of the tools in assets/tools.json. */
@RunWith(RobolectricTestRunner.class)
public class ToolsHomeTest {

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
    public void toolKitShowsTwentyTwoToolsOnTwoPagesAndATapOpensOneTool() {
        Activity grid = AppNav.toolGrid();
        ViewPager pager = grid.findViewById(R.id.viewpager);
        // 22 tools at twelve a page make two pages, 12 + 10.
        assertEquals(2, pager.getAdapter().getCount());
        GridView first = pager.getChildAt(0).findViewById(R.id.grid);
        GridView second = pager.getChildAt(1).findViewById(R.id.grid);
        assertEquals(12, first.getCount());
        assertEquals("腰臀比", ((ToolModel) first.getItemAtPosition(0)).getTitle());
        // 22 tools: the second page is padded with two blank cells, which open nothing.
        assertNull(((ToolModel) second.getItemAtPosition(10)).getTitle());
        // Position 11 on the second page is a blank cell, so no activity is started.
        second.performItemClick(null, 11, 11);
        assertNull(shadowOf(grid).getNextStartedActivity());

        // Position 1 is the body mass index tool, which opens ComputeActivity.
        first.performItemClick(null, 1, 1);
        // The lock holds until the grid resumes: a second quick tap opens nothing more.
        first.performItemClick(null, 2, 2);
        // Launch.next gives the activity that the first tap started.
        Activity bmi = Launch.next(grid);
        assertEquals(ComputeActivity.class, bmi.getClass());
        assertEquals("体重指数", ((TextView) bmi.findViewById(R.id.result_title)).getText().toString());
        // Only one activity was started for the two taps, so nothing is left queued.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }
}
