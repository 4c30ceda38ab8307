/*
 * Drives the path from the home screen's live list into a meeting's live room, then switches
 * sessions through that room's schedule. setUp starts a TestServer with canned replies, each
 * matched by request parameters: a home list with one meeting, the meeting's two sessions, an
 * empty list for the meeting, a bare number per session, each session's detail and a user
 * signature. The test clicks through home, room and schedule. Every load is asynchronous, so it
 * waits with TestServer.idleUntil before each click or assert. tearDown stops the server so the
 * next test can start its own.
 */
package cn.lanvelio.doctor.business.study.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A meeting's live room, reached from the home's live list, with its schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScheduleLiveTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The detail template spells out a whole reply (code, msg, sysTime, data) and has three
        // slots: openId, title and like count. L1 gets 5 likes and L2 gets 9, so the praise number
        // shows which session's detail is on screen.
        String detail = "{'code':0,'msg':'','sysTime':1893463200000,'data':{'openId':'%s','title':'%s','liveStatus':0,"
                + "'liveStartTime':'2030-01-02 10:00:00','courseIntro':'<p>日程</p>','docIntroduction':'<p>王教授</p>','likeNum':%d}}";
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[],'activitys':[],'recommendSickness':[],"
                        + "'liveCourseList':[{'openId':'M1','title':'心血管年会','liveStartTime':'2030-01-02 10:00:00'}]}"),
                StudyWay.ok("{'meetingOpenId':'M1'}", "[{'openId':'L1','title':'开幕式','docName':'王教授'},{'openId':'L2','title':'心衰专场','docName':'李教授'}]"),
                StudyWay.ok("{'refOpenId':'M1'}", "{'list':[]}"),
                StudyWay.ok("{'openId':'L1'}", "30"),
                StudyWay.ok("{'openId':'L2'}", "40"),
                StudyWay.entry("{'courseOpenId':'L1'}", String.format(detail, "L1", "开幕式", 5)),
                StudyWay.entry("{'courseOpenId':'L2'}", String.format(detail, "L2", "心衰专场", 9)),
                StudyWay.ok("{}", "{'userSig':'sig','oid':'user1'}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeLiveOpensTheMeetingRoomWhoseScheduleSwitchesTheSession() {
        Activity home = StudyWay.home();
        RecyclerView lives = ((LYRecyclerView) home.findViewById(R.id.rvLive)).getRecyclerView();
        // The live list fills in after the home reply arrives, so the test waits for its single
        // meeting row before clicking it.
        TestServer.idleUntil(() -> lives.getChildCount() == 1);
        lives.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // The room starts only after the click's work finishes, so the test polls until an intent
        // is queued instead of reading it at once.
        TestServer.idleUntil(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity room = StudyWay.next(home);
        TabLayout tabs = room.findViewById(R.id.tab_layout);
        // The tab count reaches 3 only once the room has loaded, and the room must open with the
        // second tab selected, as asserted next.
        TestServer.idleUntil(() -> tabs.getTabCount() == 3);

        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("开幕式", ((TextView) room.findViewById(R.id.live_name)).getText().toString());
        // "5" comes from the L1 detail, which shows the first scheduled session is the one loaded
        // on entry.
        assertEquals("5", ((TextView) room.findViewById(R.id.itv_praise_number)).getText().toString());
        RecyclerView schedule = ((LYRecyclerView) room.findViewById(R.id.rvCourse)).getRecyclerView();
        // Both schedule rows come from the meeting's session reply and must be laid out before row
        // 1 can be clicked.
        TestServer.idleUntil(() -> schedule.getChildCount() == 2);
        schedule.getChildAt(1).findViewById(R.id.item_layout).performClick();
        // Clicking L2 triggers a fresh detail fetch, so the test waits for its like count of 9
        // rather than asserting straight after the click.
        TestServer.idleUntil(() -> "9".equals(((TextView) room.findViewById(R.id.itv_praise_number)).getText().toString()));
        assertEquals("心衰专场", ((TextView) room.findViewById(R.id.live_name)).getText().toString());
    }
}
