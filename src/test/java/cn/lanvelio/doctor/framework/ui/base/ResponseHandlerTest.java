/*
 * Drives the app from its launcher entry against a local reply server and checks the two reply
 * codes whose handling reaches beyond the request. A -2 reply clears the cached token, shows the
 * expiry toast and opens the login screen. A -4 reply shows a dialog with the server's reason and,
 * once that dialog is dismissed, leaves the home with the exit toast. setUp starts the server with
 * an empty rule list and tearDown stops it, so rules set in one test never reach another.
 */
package cn.lanvelio.doctor.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reply codes with side effects: token expiry (-2) and a refused visit (-4/-5). */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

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
    public void expiredTokenLogsOutAndOpensLoginOnceForAllItsReplies() throws Exception {
        BaseApplication.getInstance().setTokenCache("tok");
        // This rule has no when fields, so every request made at the start gets the -2 reply;
        // those many replies must still open only one login screen.
        server.replies("[{\"reply\":{\"code\":-2,\"msg\":\"token过期\"}}]");
        Activity home = Launch.startFromLauncher(true);
        TestServer.idleUntil(() -> BaseApplication.getInstance().getTokenCache() == null);
        // A condition that is already true lets the remaining replies settle, so a second login
        // start, if any, is recorded before the checks.
        TestServer.idleUntil(() -> true);

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The line above consumed the first started activity, so null here shows no second login
        // screen was started.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast(home.getString(R.string.token_out_date)));
    }

    @Test
    public void refusedVisitShowsTheReasonAndLeavesTheScreenWhenClosed() throws Exception {
        // the start's other requests are answered: a failure toast of theirs could come after the exit one
        server.replies(Start.replies("").replaceFirst("\\[", "[{\"when\":{\"queryType\":1},\"reply\":{\"code\":-4,\"msg\":\"账号已被限制访问\"}},"));
        Activity home = Launch.startFromLauncher(true);
        // The deny dialog comes only once the queryType 1 reply is handled, so the test waits for
        // it instead of checking right after launch.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号已被限制访问", ((TextView) dialog.findViewById(R.id.tv_deny_reason_content)).getText().toString());

        dialog.findViewById(R.id.tv_deny_known).performClick();
        TestServer.idleUntil(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals(home.getString(R.string.home_exit_next_press), ShadowToast.getTextOfLatestToast());
    }
}
