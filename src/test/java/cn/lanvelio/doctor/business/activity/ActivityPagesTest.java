/*
 * Covers two screens of the activity part. ActivityActivity shows the prize wheel fragment or
 * finishes, depending on its page flag. ActivityImgTxtActivity shows an article, either fetched by
 * id or given whole in its extras. Every test starts logged in, with a server whose only entry
 * answers with an empty success, and tests that need content install their own replies.
 */
package cn.lanvelio.doctor.business.activity;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.store.lottery.TurntableGameFragment;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The prize wheel of an activity and the activity article. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPagesTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Go.replies(ok("", "{}")));
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameFlagOpensTheWheelOfTheActivityAndOtherFlagsClose() {
        ActivityActivity game = Go.start(ActivityActivity.class,
                new Intent().putExtra("page_flag", 13313).putExtra("question_openid_long", 71L));
        // The wheel is found by the tag GameFragment, and the long question_openid_long 71 becomes
        // its gameId argument.
        Fragment wheel = game.getSupportFragmentManager().findFragmentByTag("GameFragment");
        assertTrue(wheel instanceof TurntableGameFragment);
        assertEquals(71L, wheel.getArguments().getLong("gameId"));

        // Any other page flag, here 1, leaves the activity finishing right after setup.
        assertTrue(Go.start(ActivityActivity.class, new Intent().putExtra("page_flag", 1)).isFinishing());
    }

    @Test
    public void articleShowsTheFetchedNews() throws Exception {
        // Only a request with courseOpenId n1 gets the article, and the n2 request is expected to
        // get the failure entry.
        server.replies(Go.replies(ok("'courseOpenId':'n1'", "{'title':'活动公告','content':'<p>奖品说明</p>'}"),
                Go.fail("", 3, "文章不存在")));
        ActivityImgTxtActivity article = Go.start(ActivityImgTxtActivity.class, new Intent().putExtra("img_txt_openid", "n1"));
        TestServer.idleUntil(() -> Go.text(article.getWindow().getDecorView(), R.id.web_title).length() > 0);

        assertEquals("活动公告", Go.text(article.getWindow().getDecorView(), R.id.web_title));
        WebView web = article.findViewById(R.id.webview);
        // The content is loaded as data with a base URL rather than as a URL, and the HTML arrives
        // unchanged.
        assertEquals("<p>奖品说明</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        Go.start(ActivityImgTxtActivity.class, new Intent().putExtra("img_txt_openid", "n2"));
        TestServer.idleUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleShowsAGivenFullTextWithoutARequest() {
        ActivityImgTxtActivity article = Go.start(ActivityImgTxtActivity.class,
                new Intent().putExtra("full_text", "<p>项目介绍</p>").putExtra("full_text_title", "胸痛中心"));

        // When full_text is given, the title view stays gone and the text goes straight to the web
        // view with no request.
        assertEquals(View.GONE, article.findViewById(R.id.web_title).getVisibility());
        assertEquals("<p>项目介绍</p>", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
