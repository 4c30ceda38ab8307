/*
 * Checks that a live room shows the heads of its top three inviters, and that tapping them opens a
 * ranking list, with or without a logged-in user. setUp serves the ranking data for L1, a number
 * for L1, the room detail with showTopPeople set and share fields, and a user signature. The first
 * test logs in and builds VideoLiveActivity directly. The second builds InviteExpertActivity
 * directly with no login and checks the header row and the invite refusal.
 */
package cn.lanvelio.doctor.business.study.live.invite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The live room's top inviters, and the ranking screen its heads open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InviteExpertTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The ranking reply holds the current user's own nick and count, plus four ranked
        // inviters. The last inviter has peopleNum '0', which drives the different wording
        // asserted for the final row.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'refOpenId':'L1'}", "{'nick':'李医生','peopleNum':'12','rule':'邀请规则','docTopPeopleOutModelList':["
                        + "{'nick':'甲','peopleNum':'30'},{'nick':'乙','peopleNum':'20'},{'nick':'丙','peopleNum':'10'},{'nick':'丁','peopleNum':'0'}]}"),
                StudyWay.ok("{'openId':'L1'}", "30"),
                StudyWay.entry("{'courseOpenId':'L1'}", "{'code':0,'msg':'','sysTime':1893463200000,'data':{'openId':'L1','title':'心衰直播',"
                        + "'liveStatus':0,'liveStartTime':'2030-01-02 10:00:00','groupId':'G1','albums':[],'showTopPeople':true,"
                        + "'shareTitle':'心衰直播','shareUrl':'http://share.example/L1'}}"),
                StudyWay.ok("{}", "{'userSig':'sig','oid':'user1'}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void roomShowsTheTopThreeWhoseHeadsOpenTheRanking() {
        // Logging in is what makes the ranking's first row show the user's nick and count from the
        // reply.
        StudyWay.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("openId", "L1");
        Activity room = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        LinearLayout heads = room.findViewById(R.id.talent_head_three_layout);
        // The reply ranks four inviters, yet the heads layout must hold exactly three children.
        TestServer.idleUntil(() -> heads.getChildCount() == 3);
        heads.performClick();
        Activity ranking = StudyWay.next(room);
        RecyclerView list = ((LYRecyclerView) ranking.findViewById(R.id.recyclerlist)).getRecyclerView();
        // Five rows: one for the current user, followed by the four ranked inviters in reply
        // order.
        TestServer.idleUntil(() -> list.getChildCount() == 5);

        assertEquals("李医生", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The user row builds its sentence from the reply's peopleNum '12'.
        assertEquals("已邀请12位好友参与直播", ((TextView) list.getChildAt(0).findViewById(R.id.num)).getText().toString());
        assertEquals("甲", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Row 4 is the inviter with peopleNum '0', which gets the not-yet-invited sentence instead
        // of a count.
        assertEquals("尚未邀请好友参与直播", ((TextView) list.getChildAt(4).findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void withoutASessionOrShareDataTheHeaderSaysSoAndInvitingIsRefused() {
        // Only the id and type extras are given, and nothing logs in, so the screen has no
        // session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteExpertActivity.class).putExtra("id", "L1")
                .putExtra("type", "Share_CourLive");
        Activity ranking = Robolectric.buildActivity(InviteExpertActivity.class, intent).setup().get();
        RecyclerView list = ((LYRecyclerView) ranking.findViewById(R.id.recyclerlist)).getRecyclerView();
        TestServer.idleUntil(() -> list.getChildCount() == 5);

        // With no session, the first row shows the not-logged-in label instead of the reply's
        // nick.
        assertEquals("未登录", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.invite_friend).performClick();
        // Tapping invite in this state must only show share_error_tip as a toast.
        assertEquals(ranking.getString(R.string.share_error_tip), ShadowToast.getTextOfLatestToast());
    }
}
