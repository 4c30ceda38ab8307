/*
 * Opens the medal detail screen for code m2, installing its reply just before the build. It checks
 * how a lit medal, an unlit medal with a target and an unlit medal without one are shown. open
 * installs a reply matched on code m2, builds the screen with medal_code m2, and waits until the
 * name is bound, so every check runs on loaded data.
 */
package cn.lanvelio.doctor.business.mine.medal.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** One medal, opened as the medal wall opens it: lit ones show their rank and share, others lead to their target. */
@RunWith(RobolectricTestRunner.class)
public class MedalDetailTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts with no replies, and each test installs its own through open.
        server = TestServer.start("[]");
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(String medal) throws Exception {
        server.replies("[{\"when\": {\"code\": \"m2\"}, \"reply\": {\"code\": 0, \"data\": " + medal + "}}]");
        Activity detail = Robolectric.buildActivity(MedalDetailActivity.class,
                new Intent().putExtra("medal_code", "m2")).setup().get();
        // An empty name means the reply has not been bound yet.
        TestServer.idleUntil(() -> text(detail, R.id.name).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void litMedalShowsItsRankAndOffersSharing() throws Exception {
        Activity detail = open("{\"name\": \"签到达人\", \"light\": true, \"topNum\": 12, \"lightTime\": \"2024-05-01\"}");
        // topNum 12 is rendered into the rank text as global rank 12.
        assertEquals("全球第12名", text(detail, R.id.top_num));
        assertEquals("2024-05-01", text(detail, R.id.time));
        // A lit medal's button offers sharing.
        assertEquals("分享", text(detail, R.id.commit));
    }

    @Test
    public void unlitMedalOpensItsTargetAndReloadsOnReturn() throws Exception {
        // target 2 with a url makes the button open the web screen for a result, passing the url
        // as h5_url.
        Activity detail = open("{\"name\": \"答题能手\", \"descStr\": \"答对10题\", \"btnName\": \"去答题\", \"target\": 2, \"url\": \"https://h5.example/quiz\"}");
        assertEquals("答对10题", text(detail, R.id.desc));
        detail.findViewById(R.id.commit).performClick();
        ShadowActivity.IntentForResult web = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("https://h5.example/quiz", web.intent.getStringExtra("h5_url"));

        // This reply has no when part, so it answers the reload whatever its parameters, and it
        // marks the medal as lit.
        server.replies("[{\"reply\": {\"code\": 0, \"data\": {\"name\": \"答题能手\", \"light\": true, \"topNum\": 3}}}]");
        // Returning RESULT_OK from the web screen triggers a reload, and the button turning to the
        // share text shows that the new reply was applied.
        shadowOf(detail).receiveResult(web.intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> text(detail, R.id.commit).equals("分享"));
    }

    @Test
    public void unlitMedalWithoutTargetDisablesItsButton() throws Exception {
        // target 0 leaves the button showing btnName but disabled.
        Activity detail = open("{\"name\": \"元老\", \"btnName\": \"敬请期待\", \"target\": 0}");
        assertEquals("敬请期待", text(detail, R.id.commit));
        assertFalse(detail.findViewById(R.id.commit).isEnabled());
    }
}
