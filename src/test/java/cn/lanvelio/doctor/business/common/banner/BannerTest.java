/*
 * Scripts a home reply with three banners of different targetTypes, then taps each one through
 * tap, which builds the ViewPager page for a position and clicks its image.
 * JavascriptInterfaceTest reuses HOME and tap to reach the article. In HOME, apostrophes become
 * double quotes first and backticks become apostrophes after, so the article's HTML keeps a
 * single-quoted src inside the JSON string. The course banner opens LoginActivity until a token is
 * cached.
 */
package cn.lanvelio.doctor.business.common.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's banners; a tap passes the login gate and opens the banner's target. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /** The home data (queryType 1) with three banners: an H5 page, a course needing login, an article. */
    public static final String HOME = ("[{'when':{'queryType':1,'pageNum':1},'reply':{'code':0,'msg':'','data':{'banners':["
            + "{'id':1,'title':'年会','targetType':2,'target':'https://h5.example/b1','shared':true,'shareTitle':'年会'},"
            + "{'id':2,'title':'公开课','targetType':0,'target':'c2','needLogin':true},"
            + "{'id':3,'title':'指南解读','targetType':3,'target':'<p>正文<img src=`https://img.example/1.png`></p>'}],"
            + "'categorys':[],'activitys':[],'courses':[],'questions':[]}}}]").replace('\'', '"').replace('`', '\'');

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(HOME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the image of the home banner at the given position; answers the intent it started. */
    public static Intent tap(Activity home, int position) {
        ViewPager pager = home.findViewById(R.id.vpBanner);
        // The wait needs exactly three pages, one for each banner in HOME.
        TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // instantiateItem builds the page for the position into a throwaway FrameLayout, whatever
        // page the pager is showing.
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(home), position);
        page.findViewById(R.id.image).performClick();
        // This is null when the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bannersOpenTheirTargetsBehindTheLoginGate() {
        Activity home = Launch.startFromLauncher(true);
        Intent web = tap(home, 0);
        // The H5 target opens a WebActivity, checked by class-name suffix, with the url and share
        // title as extras.
        assertTrue(web.getComponent().getClassName().endsWith(".WebActivity"));
        assertEquals("https://h5.example/b1", web.getStringExtra("h5_url"));
        assertEquals("年会", web.getStringExtra("share_title"));
        // The course needs a login first.
        assertEquals(LoginActivity.class.getName(), tap(home, 1).getComponent().getClassName());
        // A cached token passes the gate, so the same banner then opens StudyActivity with its
        // target as question_openid.
        BaseApplication.getInstance().setTokenCache("token");
        Intent course = tap(home, 1);
        assertEquals(StudyActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4100, course.getIntExtra("page_flag", 0));
        assertEquals("c2", course.getStringExtra("question_openid"));
        Intent article = tap(home, 2);
        // The article's title becomes the full_text_title extra.
        assertEquals(ActivityImgTxtActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("指南解读", article.getStringExtra("full_text_title"));
    }
}
