/*
 * Covers DiscoverActivityMain, which picks what to show from a page_flag nested in a Bundle under
 * the huitiBaseFragmentKey extra. route() builds that nesting and starts the activity, so each
 * flag can be checked on its own. One flag shows a fragment, one starts another activity, and an
 * unknown flag finishes the router. The other test reaches the same activity the way a user does,
 * from the home screen's me tab, with a reply that lists an activity plate.
 */
package cn.lanvelio.doctor.business.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.store.invite.InviteAuthenticationActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The router that opens a section (activities, tools, invitation) by the page_flag its callers nest in its args. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The router as TaskCenterActivity starts it. */
    private static Activity route(int pageFlag) {
        // The flag is not a top-level extra: it sits inside args, which goes in as a Parcelable
        // under the key the router reads.
        Bundle args = new Bundle();
        args.putInt("page_flag", pageFlag);
        Bundle extras = new Bundle();
        extras.putParcelable("huitiBaseFragmentKey", args);
        return Robolectric.buildActivity(DiscoverActivityMain.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void theMeTabsActivityEntryOpensTheActivities() throws Exception {
        // The plate with code activity is what the wait below depends on to make iv_activity
        // visible on the me tab.
        server.replies(Start.replies("{\"reply\": {\"code\": 0, \"data\": {\"docName\": \"李明\","
                + " \"plateList\": [{\"code\": \"activity\", \"pic\": \"http://img.example/act.png\", \"num\": 3}]}}}"));
        Activity home = Start.home();
        // Logs in after the home screen exists and before the tab is opened.
        Start.login();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.iv_activity).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.iv_activity).performClick();

        // Launch.next yields the activity started from home, which is cast here to reach its
        // fragment manager.
        FragmentActivity activities = (FragmentActivity) Launch.next(home);
        assertEquals(DiscoverActivityMain.class, activities.getClass());
        assertNotNull(activities.getSupportFragmentManager().findFragmentByTag("ActivityFragment"));
    }

    @Test
    public void eachFlagOpensItsSectionAndAnUnknownOneCloses() {
        // 12803 shows ToolEntryFragment inside the router, 12805 starts
        // InviteAuthenticationActivity, and 0 matches no section, so the router finishes itself.
        assertNotNull(((FragmentActivity) route(12803)).getSupportFragmentManager().findFragmentByTag("ToolEntryFragment"));
        Activity invite = route(12805);
        assertEquals(InviteAuthenticationActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(route(0).isFinishing());
    }
}
