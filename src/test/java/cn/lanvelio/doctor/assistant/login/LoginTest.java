/*
 * Robolectric checks of phone-and-password login. setUp starts TestServer with three entries, taps
 * the home's me tab and keeps the LoginActivity it starts. enter types both fields and presses
 * login. Each test then idles until a finishing screen or a toast shows that the reply arrived.
 */
package cn.lanvelio.doctor.assistant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone-and-password login, reached from the home's "me" tab without a token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private TestServer server;
    private Activity home;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        // The entries run from most to least specific. The right pair gets a token; password
        // "notok12" gets code 0 without a token; any other password for the number gets -1 with a
        // msg.
        server = TestServer.start(Start.replies(
                "{\"when\": {\"mobile\": \"13800000000\", \"password\": \"secret1\"}, \"reply\": {\"code\": 0, \"data\":"
                + " {\"token\": \"tk1\", \"openId\": \"u1\", \"name\": \"李明\", \"docOpenId\": \"d1\"}}},"
                + "{\"when\": {\"password\": \"notok12\"}, \"reply\": {\"code\": 0, \"data\": {\"openId\": \"u1\"}}},"
                + "{\"when\": {\"mobile\": \"13800000000\"}, \"reply\": {\"code\": -1, \"msg\": \"密码错误\"}}"));
        home = Start.home();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        login = Launch.next(home);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String phone, String password) {
        ((EditText) login.findViewById(R.id.phonenum)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginKeepsTheSessionAndReturns() {
        // With both fields empty, the button stays disabled.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        enter("13800000000", "secret1");
        TestServer.idleUntil(() -> login.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tk1", BaseApplication.getInstance().getTokenCache());
        assertEquals("李明", BaseApplication.getInstance().getUserCache().getName());
        // The token is also written to PrefsHelper under "token", not only cached in memory.
        assertEquals("tk1", PrefsHelper.getInstance().getString("token"));
        home.findViewById(R.id.home_tab_me_layout).performClick();
        // Now holding a token, the me tab starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMsg() {
        // "wrong12" matches only the last entry, so its msg shows as a toast and no token is kept.
        enter("13800000000", "wrong12");
        TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(BaseApplication.getInstance().getTokenCache());
        enter("13800000000", "notok12");
        // A code 0 reply without a token leaves the screen open; the second toast is the only sign
        // that it arrived.
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(login.isFinishing());
    }

    @Test
    public void malformedInputIsRefusedBeforeAnyRequest() {
        // Example: "1380000" has 7 digits instead of 11, so the length check refuses it.
        enter("1380000", "secret1");
        TestServer.idleUntil(() -> ShadowToast.showedToast(login.getString(R.string.exception_phonenum_length)));
        enter("13800000000", "123");
        TestServer.idleUntil(() -> ShadowToast.showedToast(login.getString(R.string.exception_password_length_little)));
        assertFalse(login.isFinishing());
        // If sent, "13800000000" with "123" would match the last entry and toast "密码错误". Its
        // absence shows the check ran before any request.
        assertFalse(ShadowToast.showedToast("密码错误"));
    }
}
