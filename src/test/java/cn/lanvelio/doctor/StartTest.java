/*
 * Robolectric checks of the launch path. Each test starts TestServer with an empty reply list "[]"
 * and stops it afterwards. Launch.startFromLauncher ends on GuidePageActivity when passed false
 * and on MainActivity when passed true. The tab test shows that the home's workroom and me tabs
 * send a visitor to LoginActivity until BaseApplication holds a token, and switch the pager once
 * it does.
 */
package cn.lanvelio.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, guide on the first launch, then the home with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void firstLaunchShowsTheGuideWhoseButtonOpensTheHome() {
        Activity guide = Launch.startFromLauncher(false);
        assertEquals(GuidePageActivity.class, guide.getClass());

        guide.findViewById(R.id.test_rightnow).performClick();

        // The button does not change the guide in place: it starts MainActivity and finishes the
        // guide, so the start queue and isFinishing are both checked.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheHome() {
        assertEquals(MainActivity.class, Launch.startFromLauncher(true).getClass());
    }

    @Test
    public void workroomAndMeTabsAskForLoginWithoutATokenAndOpenWithOne() {
        Activity home = Launch.startFromLauncher(true);
        ViewPager pager = home.findViewById(R.id.home_viewpager);

        // getNextStartedActivity takes the start off the queue, so each assertion sees only the
        // start its own click made.
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_tab_me_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Without a token, neither tab moves the pager off page 0.
        assertEquals(0, pager.getCurrentItem());

        BaseApplication.getInstance().setTokenCache("token");
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.home_tab_me_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Both login starts were taken off the queue above, so null here shows the tabs reached
        // pages 2 and 3 without starting any screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
