/*
 * Checks the reward popup that follows a sign-in on the Me tab. A reply carrying a medal makes a
 * popup with the medal background appear in the home's window. Tapping the popup opens the medals
 * screen with FLAG_ACTIVITY_CLEAR_TOP. After four seconds of main-looper time the popup is gone
 * from the view tree.
 */
package cn.lanvelio.doctor.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.mine.medal.MedalActivity;
import cn.lanvelio.doctor.business.model.common.user.User;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A medal won by signing in on the Me tab slides in, opens the medals, and hides. */
@RunWith(RobolectricTestRunner.class)
public class RewardPopupTest {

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
    public void signInMedalPopupOpensTheMedalsAndHidesAfterFourSeconds() throws Exception {
        User user = new User();
        user.setIsAuthed(1);
        BaseApplication.getInstance().setTokenCache("tok");
        BaseApplication.getInstance().setUserAndRefresh(user);
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_me_layout).performClick();
        // The tab's own loading runs against the empty rule list; the sign-in rule is installed
        // only after that loading settles.
        TestServer.idleUntil(() -> true);

        server.replies("[{\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"score\":5,\"signed\":false,"
                + "\"medal\":{\"name\":\"签到达人\",\"logo\":\"https://img.example/m.png\"}}}}]");
        home.findViewById(R.id.bt_sign).performClick();
        View decor = home.getWindow().getDecorView();
        // The popup is added to the decor view, not shown as a dialog, so it is looked up by id
        // there once the reply is handled.
        TestServer.idleUntil(() -> decor.findViewById(R.id.pop_award_layout) != null);
        View popup = decor.findViewById(R.id.pop_award_layout);
        assertEquals(R.drawable.pop_medal, shadowOf(popup.getBackground()).getCreatedFromResId());

        popup.performClick();
        Intent medals = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), medals.getComponent().getClassName());
        // getFlags is compared whole, so the intent must carry exactly FLAG_ACTIVITY_CLEAR_TOP and
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, medals.getFlags());

        // Moving the main looper's clock four seconds ahead runs the delayed hide, which takes the
        // popup view out of the decor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(decor.findViewById(R.id.pop_award_layout));
    }
}
