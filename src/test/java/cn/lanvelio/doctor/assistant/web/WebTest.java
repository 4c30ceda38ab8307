package cn.lanvelio.doctor.assistant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.webkit.WebViewClient;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The H5 page: the app's params on its URL, its doctor:// schemes and the "bandroid" object its scripts call. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Started with the home replies for every test; the login test swaps its replies mid-test
     * through server.replies.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looked up on each call rather than kept in a field, because each test builds its own
     * activity.
     */
    private static WebView webView(Activity web) {
        return web.findViewById(R.id.webview);
    }

    /** The page as a caller opens it; created only, so that its last loaded URL is the page's. */
    private static ActivityController<WebActivity> open(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("h5_url", url)).create();
    }

    /**
     * Skips the WebView's own loading and asks the client directly; false means the URL would load
     * in the page as usual.
     */
    private static boolean scheme(Activity web, String url) {
        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView(web), url);
    }

    @Test
    public void aHomeCategoryOpensItsPageWithTheAppsParams() {
        Activity home = Start.home();
        // The category row fills in from the server reply after the activity exists, so the test
        // waits for all four children before it taps the one at index 3.
        TestServer.idleUntil(() -> ((android.view.ViewGroup) home.findViewById(R.id.llCategory)).getChildCount() == 4);
        ((android.view.ViewGroup) home.findViewById(R.id.llCategory)).getChildAt(3).performClick();
        // Builds the page from the intent the home screen actually started, so its extras are
        // exactly those the category tap set.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).create();
        Activity web = page.get();

        Uri loaded = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals("h5.example", loaded.getHost());
        assertEquals("/act", loaded.getPath());
        assertEquals("yigeapp", loaded.getQueryParameter("channel"));
        assertEquals(BaseApplication.getInstance().getClientId(), loaded.getQueryParameter("did"));
        // No login has happened yet, so no tk parameter is added.
        assertEquals(null, loaded.getQueryParameter("tk"));
        page.start().resume();

        // Back is pressed only after start and resume; with no page history, back finishes the
        // activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void appSchemesOpenTheirScreens() {
        Start.login();
        // the session goes only to the app's own pages (in tests, those of the API stand-in's host)
        assertEquals(null, Uri.parse(shadowOf(webView(open("https://h5.example/invite").get())).getLastLoadedUrl()).getQueryParameter("tk"));
        // The same path under the doctor.api.url property does get the session token as tk.
        Activity web = open(System.getProperty("doctor.api.url") + "invite").get();
        assertEquals("token", Uri.parse(shadowOf(webView(web)).getLastLoadedUrl()).getQueryParameter("tk"));

        assertTrue(scheme(web, "doctor://invokeauthen?invitationCode=ABC"));
        Intent auth = shadowOf(web).getNextStartedActivity();
        assertEquals(AuthFirstActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("ABC", auth.getStringExtra("reff_code"));

        assertTrue(scheme(web, "doctor://invokeredpackage"));
        assertEquals(CenterActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        assertTrue(scheme(web, "doctor://invokeweixin"));
        // The toast is posted through the looper, so the test idles until it appears rather than
        // checking at once.
        TestServer.idleUntil(() -> "您的手机尚未安装微信，请先去安装".equals(ShadowToast.getTextOfLatestToast()));

        View share = ((ViewTitle) web.findViewById(R.id.title)).getRightView();
        // The title's right view stays hidden until an appshare scheme with showIcon true arrives.
        assertEquals(View.GONE, share.getVisibility());
        assertTrue(scheme(web, "doctor://appshare?json=" + Uri.encode("{\"showIcon\": true, \"title\": \"邀请\", \"pageKey\": \"k\"}")));
        assertEquals(View.VISIBLE, share.getVisibility());

        // A plain https link is not intercepted and loads in the page.
        assertFalse(scheme(web, "https://h5.example/next"));
    }

    @Test
    public void aPageSharesItsOwnLinkAndHearsTheResult() {
        Activity web = open("https://h5.example/share").start().resume().get();
        // popover true opens the share sheet, and needCallBack true sends the outcome back to the
        // page as a javascript: URL.
        scheme(web, "doctor://appshare?json=" + Uri.encode("{\"popover\": true, \"rewriteLocal\": false, \"needCallBack\": true,"
                + " \"title\": \"病例讨论\", \"link\": \"https://h5.example/s/1\", \"refType\": \"Share_Activity\"}"));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_weixin_friend).performClick();

        // the share stand-in can't reach WeChat: the page hears of the failed share
        TestServer.idleUntil(() -> shadowOf(webView(web)).getLastLoadedUrl().startsWith("javascript:app.yigeappShareCallBack("));
        // The callback payload names the channel that was tapped.
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().contains("\"shareType\":\"weixin\""));
    }

    @Test
    public void aPageSendingItsLoginLogsTheAppIn() throws Exception {
        // Answers the login's profile request only when the oid and token sent match u9 and tk9.
        server.replies("[{\"when\": {\"u9\": \"tk9\"}, \"reply\": {\"code\": 0, \"data\": {\"docName\": \"赵医生\"}}}]");
        // a page outside the app's own hosts can't switch the session
        scheme(open("https://h5.example/login").get(), "doctor://sendPublicInfoToApp?json=" + Uri.encode("{\"token\": \"tk9\", \"oid\": \"u9\"}"));
        // Waits until no request is in flight, so the check below sees the final session and not
        // one still being written.
        TestServer.idleUntil(TestServer::nothingInFlight);
        assertFalse("tk9".equals(BaseApplication.getInstance().getTokenCache()));
        Activity web = open(System.getProperty("doctor.api.url") + "login").get();
        scheme(web, "doctor://sendPublicInfoToApp?json=" + Uri.encode("{\"token\": \"tk9\", \"oid\": \"u9\"}"));
        TestServer.idleUntil(() -> "tk9".equals(BaseApplication.getInstance().getTokenCache()));
        assertEquals("赵医生", BaseApplication.getInstance().getUserCache().getName());
    }

    @Test
    public void scriptsReadTheSessionAndOpenAppScreens() throws Exception {
        ActivityController<WebActivity> controller = open("https://h5.example/course").start().resume();
        WebActivity web = controller.get();
        // Fetches the object the activity registered under the name bandroid, which page scripts
        // call directly.
        JavascriptInterface bandroid = (JavascriptInterface) shadowOf(webView(web)).getJavascriptInterface("bandroid");

        bandroid.toLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // The page key course_video opens the study screen, and courseOpenId is passed on as the
        // question_openid extra.
        bandroid.goToAppPage("course_video", "{\"courseOpenId\": \"c1\"}");
        Intent study = shadowOf(web).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("c1", study.getStringExtra("question_openid"));

        Start.login();
        // Saves the token that getAppInfo puts into its JSON.
        cn.lanvelio.doctor.framework.util.PrefsHelper.getInstance().saveString("token", "token", true);
        assertTrue(bandroid.getAppInfo().contains("\"token\":\"token\""));
        // Posts a login result with ret 0 on the EventBus; after a pause and resume, the page
        // pushes the fresh app info to its scripts through javascript:pushAppInfo.
        EventServiceResult loggedIn = new EventServiceResult(5377);
        loggedIn.setRet(0);
        EventBus.getDefault().post(loggedIn);
        controller.pause().resume();
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().startsWith("javascript:pushAppInfo({"));
    }
}
