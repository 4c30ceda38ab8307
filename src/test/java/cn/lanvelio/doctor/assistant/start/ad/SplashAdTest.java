/*
 * Stores a splash ad through AdManager the way the application's start would, then checks what the
 * home, or the launcher-then-login path, opens from it. storeAd points the server's ad reply at a
 * picture on the same base URL, calls loadAd and waits until the ad reports ready. Only after that
 * is any screen started. AdManager is a process-wide singleton, so tearDown clears its adInfo
 * field by reflection to keep the ad from reaching a later test. External storage is reported as
 * mounted before each test.
 */
package cn.lanvelio.doctor.assistant.start.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.home.Start;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The splash ad: loaded and its picture stored at the app's start, then opened from the home the splash leads to. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The reply list starts empty, and each test installs its own entries through storeAd and
        // later calls.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the manager is a process singleton: the next test's process starts without this ad
        Field ad = AdManager.class.getDeclaredField("adInfo");
        ad.setAccessible(true);
        ad.set(AdManager.getInstance(), null);
    }

    /** The ad the server gives, loaded as the application's start loads it, its picture downloaded. */
    private void storeAd(String ad) throws Exception {
        // The picture URL is built on the doctor.api.url system property, the same base used for
        // the app's calls, so the download goes to the test server.
        String picture = System.getProperty("doctor.api.url") + "ad.jpg";
        // the ad request and the picture download carry no params: they take the last entry
        server.replies(Start.replies("{\"reply\": {\"code\": 0, \"data\": " + ad.replace("}", ", \"img\": \"" + picture + "\"}") + "}}"));
        AdManager.getInstance().loadAd();
        // Loading the ad and its picture finish asynchronously, so the wait polls isAdReady.
        TestServer.idleUntil(() -> AdManager.getInstance().isAdReady());
    }

    @Test
    public void theHomeOpensTheStoredAdsPage() throws Exception {
        storeAd("{\"type\": 0, \"subType\": 3, \"url\": \"https://h5.example/ad\"}");
        // The home starts only after the ad is ready, so it finds the stored ad at once.
        Start.home();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The ad's url reaches WebActivity unchanged as h5_url.
        assertEquals("https://h5.example/ad", page.getStringExtra("h5_url"));
    }

    @Test
    public void anAdNeedingLoginOpensAfterTheLogin() throws Exception {
        storeAd("{\"type\": 0, \"subType\": 1, \"refOpenId\": \"c7\", \"needLogin\": true}");
        // The login reply is installed only after the ad is stored, and it matches only a request
        // carrying this mobile.
        server.replies(Start.replies("{\"when\": {\"mobile\": \"13800000000\"}, \"reply\": {\"code\": 0, \"data\": {\"token\": \"tk1\", \"openId\": \"u1\"}}}"));
        // Because the stored ad sets needLogin, the launcher path is expected to land on
        // LoginActivity rather than the home.
        Activity login = Launch.startFromLauncher(true);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.phonenum)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        TestServer.idleUntil(() -> login.isFinishing());

        // After the login the next screen is the home, which then starts the ad's lesson. subType
        // 1 gives the same page_flag the lesson push uses.
        assertEquals(MainActivity.class, Launch.next(login).getClass());
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("c7", lesson.getStringExtra("question_openid"));
        assertEquals(4100, lesson.getIntExtra("page_flag", 0));
    }
}
