/*
 * Reaches the real WebView by opening the home's article banner, takes the object registered under
 * "bandroid" from Robolectric's WebView shadow, and calls its methods as a page script would. Each
 * check reads either an intent the article activity started or the JSON that getAppInfo returns.
 * The checks run first as a visitor and then after AppNav.login.
 */
package cn.lanvelio.doctor.business.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.common.banner.BannerTest;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What a page shown in the app's WebView ("bandroid") may call. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfaceTest {

    private TestServer server;
    private Activity article;
    private JavascriptInterface bridge;

    @Before
    public void setUp() throws Exception {
        // This uses BannerTest's home script, so the third banner is the article.
        server = TestServer.start(BannerTest.HOME);
        // The home's article banner opens a page whose WebView carries the bridge.
        Activity home = Launch.startFromLauncher(true);
        // The intent from tapping banner 2 builds the article activity; setup takes it through
        // create, start and resume so its WebView and bridge exist.
        article = Robolectric.buildActivity(ActivityImgTxtActivity.class, BannerTest.tap(home, 2)).setup().get();
        bridge = (JavascriptInterface) shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("bandroid");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPageOpensItsImagesAndTheLogin() {
        bridge.openImage("https://img.example/1.png");
        Intent browser = shadowOf(article).getNextStartedActivity();
        // A single image opens the browser with a one-item list at position 0.
        assertEquals(Arrays.asList("https://img.example/1.png"), browser.getStringArrayListExtra("image_browser"));
        assertEquals(0, browser.getIntExtra("position", -1));
        bridge.toLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appInfoAndAppPagesFollowTheSession() {
        // The session values are written to prefs directly; getAppInfo reports token as token and
        // user_id as oid.
        PrefsHelper.getInstance().saveString("token", "t1", false);
        PrefsHelper.getInstance().saveString("user_id", "9", false);
        JSONObject info = JSON.parseObject(bridge.getAppInfo());
        assertEquals("t1", info.getString("token"));
        assertEquals("9", info.getString("oid"));
        assertEquals("d", info.getString("at"));
        // A course that needs a login sends a visitor to the login; a doctor to the course.
        bridge.goToAppPage("course_video", "{\"courseOpenId\":\"c7\",\"needLogin\":1}");
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        AppNav.login();
        bridge.goToAppPage("course_news", "{\"courseOpenId\":\"c7\",\"needLogin\":1}");
        Intent course = shadowOf(article).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), course.getComponent().getClassName());
        // The same params under course_news open StudyActivity with this page_flag and the
        // courseOpenId as question_openid.
        assertEquals(4099, course.getIntExtra("page_flag", 0));
        assertEquals("c7", course.getStringExtra("question_openid"));
    }
}
