/*
 * Runs a visitor's login from the home's "me" tab against a two-entry script, then checks the
 * preferences the app stores from the app-open reply. The first entry answers only requests that
 * carry that mobile. The second has no when, so it answers every other request.
 */
package cn.lanvelio.doctor.business.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a login the app-open statistics reply sets the chat interval and red packet. */
@RunWith(RobolectricTestRunner.class)
public class AppStatsTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The login (by mobile), then doctor.app.open, which sends auth params alone.
        server = TestServer.start(("[{'when':{'mobile':'13800138000'},'reply':{'code':0,'msg':'','data':"
                + "{'token':'t1','openId':'doc1','docName':'李医生'}}},"
                + "{'reply':{'code':0,'msg':'','data':{'qchatTimes':'30','sample':{'img':'s.png'},'showVisit':true,"
                + "'visitPic':'https://img.example/red.png'}}}]").replace('\'', '"'));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLoginSendsTheAppOpenCountWhoseReplyIsKept() {
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_me_layout).performClick();
        Activity login = Launch.next(home);
        ((EditText) login.findViewById(R.id.phonenum)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        // The login and the app-open count after it arrive asynchronously, so the test waits on
        // one stored value and then reads the rest.
        login.findViewById(R.id.login_btn).performClick();
        PrefsHelper prefs = PrefsHelper.getInstance();
        TestServer.idleUntil(() -> "https://img.example/red.png".equals(prefs.getString("global_red_packet_pic")));
        // The reply's qchatTimes string is stored unchanged.
        assertEquals("30", prefs.getString("global_imchat_interval_time"));
        assertTrue(prefs.getString("authSample").contains("s.png"));
        // The reply had showVisit true, and this flag is expected to be true with it.
        assertTrue(prefs.getBoolean("global_no_need_show_red_packet_tip"));
    }
}
