/*
 * Drives the home activity with a push payload in its intent extras, then checks which screen it
 * starts next and with which extras. Each test builds MainActivity through push(), which runs the
 * full setup and then reads the application's next started activity. The tests cover a lesson
 * payload, a discussion payload, a discussion payload without its id and a payload that needs
 * login. The TestServer answers the home's requests from the reply list given to it. The login
 * test replaces that list before pushing, so the login request finds its matching entry.
 */
package cn.lanvelio.doctor.assistant.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed payload handed to the home (push_notification, push_data) opens the screen its type and subType name. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Each test begins from the replies Start.replies builds around an empty entry, and a test
        // that needs more replaces them through server.replies.
        server = TestServer.start(Start.replies(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home opened for a pushed payload; answers the screen the push asked for. */
    private static Intent push(String payload) {
        // setup() runs create, start and resume, so whatever the home does with the push extras
        // has happened before the started activity is read.
        Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("push_notification", true).putExtra("push_data", payload)).setup();
        // getNextStartedActivity pops from the application's queue of started intents and returns
        // null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aLessonPushOpensTheLesson() {
        // type 0 with subType 1 is the payload expected to reach StudyActivity, with refOpenId c9
        // passed on as question_openid.
        Intent lesson = push("{\"type\": 0, \"content\": {\"subType\": 1, \"refOpenId\": \"c9\"}}");
        assertEquals(StudyActivity.class.getName(), lesson.getComponent().getClassName());
        // The default of 0 makes a missing page_flag extra fail the check instead of matching by
        // chance.
        assertEquals(4100, lesson.getIntExtra("page_flag", 0));
        assertEquals("c9", lesson.getStringExtra("question_openid"));
    }

    @Test
    public void aDiscussionPushOpensItsDetailPage() {
        // type 1 with subType 1 goes to PushActivity instead, and refOpenId 88 travels under the
        // key openid.
        Intent detail = push("{\"type\": 1, \"content\": {\"subType\": 1, \"refOpenId\": \"88\"}}");
        assertEquals(PushActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4098, detail.getIntExtra("page_flag", 0));
        assertEquals("88", detail.getStringExtra("openid"));
    }

    @Test
    public void aDiscussionPushWithoutItsIdClosesItsPage() {
        // With no refOpenId the intent still names PushActivity, so the test builds that activity
        // from it to see it finish during setup.
        Intent detail = push("{\"type\": 1, \"content\": {\"subType\": 3}}");
        assertTrue(Robolectric.buildActivity(PushActivity.class, detail).setup().get().isFinishing());
    }

    @Test
    public void aPushNeedingLoginOpensItsScreenAfterTheLogin() throws Exception {
        // The entry answers only a request carrying this mobile, and it must be in place before
        // the push so that the later login request finds it.
        server.replies(Start.replies("{\"when\": {\"mobile\": \"13800000000\"}, \"reply\": {\"code\": 0, \"data\": {\"token\": \"tk1\", \"openId\": \"u1\"}}}"));
        Intent login = push("{\"type\": 0, \"content\": {\"subType\": 2, \"refOpenId\": \"n5\", \"needLogin\": true}}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // loginType 3 is what the login screen receives when a push sends it there.
        assertEquals(3, login.getIntExtra("loginType", 0));

        // The login screen is built from the intent the home produced, so the pending push reaches
        // it through its extras.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.phonenum)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.login_btn).performClick();
        // The login request completes asynchronously, and once the screen is finishing it has
        // already started the pushed screen.
        TestServer.idleUntil(() -> screen.isFinishing());
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), article.getComponent().getClassName());
        // This is the same StudyActivity as the lesson push, but subType 2 gives a different page
        // flag.
        assertEquals(4099, article.getIntExtra("page_flag", 0));
    }
}
