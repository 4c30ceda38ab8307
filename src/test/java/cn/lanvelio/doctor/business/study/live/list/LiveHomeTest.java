/*
 * Covers the live home reached from a home category and the drill-down through a project to a
 * meeting room, plus cursor-based paging of replayed lives. setUp serves one live category, the
 * type 0 live home (living, future and lived sections), a project's meeting list for P1 and the
 * schedule for M2. The first test clicks its way from the home screen. The second swaps the
 * replies with server.replies, builds ProjectLiveListActivity directly and calls onLoadMore
 * itself. The tall screen lets every row be laid out as a child, which the getChildCount waits
 * rely on.
 */
package cn.lanvelio.doctor.business.study.live.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.study.live.list.project.ProjectListActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live home from a home category, and one project's lives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveHomeTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The lived section holds three entries with nextId -1. The list shows them two per row
        // after a leading row: (P1, L2) and (L3, empty). P1 has status 3 and opens a project,
        // while the status 1 entries open a live room.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[{'id':3,'targetType':21,'title':'直播'}],'activitys':[],'recommendSickness':[]}"),
                StudyWay.ok("{'type':0}", "{'living':[{'title':'正在直播','courseOpenId':'L9','status':1}],"
                        + "'liveFuture':[{'title':'明日直播','courseOpenId':'L8','status':1},{'title':'年会','azMeetingOpenId':'M1','status':3}],"
                        + "'lived':{'nextId':-1,'list':[{'title':'项目一','courseOpenId':'P1','status':3},{'title':'回看二','courseOpenId':'L2','status':1},"
                        + "{'title':'回看三','courseOpenId':'L3','status':1}]}}"),
                StudyWay.ok("{'courseOpenId':'P1'}", "{'nextId':-1,'list':[{'title':'分会场','azMeetingOpenId':'M2'}]}"),
                StudyWay.ok("{'meetingOpenId':'M2'}", "[{'openId':'L5','title':'分会场直播','docName':'王教授'}]")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void liveHomeShowsItsSectionsAndAProjectOpensItsMeetingRoom() {
        Activity home = StudyWay.home();
        LinearLayout categories = home.findViewById(R.id.llCategory);
        TestServer.idleUntil(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        Activity lives = StudyWay.next(home);
        RecyclerView list = ((LYRecyclerView) lives.findViewById(R.id.recyclerlist)).getRecyclerView();
        // Three children: the leading row plus two rows pairing the three lived entries.
        TestServer.idleUntil(() -> list.getChildCount() == 3);

        // One living entry is served, and the banner layout must then be visible.
        assertEquals(View.VISIBLE, lives.findViewById(R.id.banner_layout).getVisibility());
        // The future list must keep both liveFuture entries: the course entry and the meeting
        // entry.
        assertEquals(2, ((LYRecyclerView) lives.findViewById(R.id.future_list)).getRecyclerView().getAdapter().getItemCount());
        assertEquals("回看二", ((TextView) list.getChildAt(1).findViewById(R.id.title2)).getText().toString());
        // L3 has no partner, so the second half of its row is INVISIBLE, which keeps its space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.layout2).getVisibility());
        // L2 has status 1, so its half opens VideoLiveActivity directly with the course id under
        // "openId".
        list.getChildAt(1).findViewById(R.id.layout2).performClick();
        Intent live = shadowOf(lives).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L2", live.getStringExtra("openId"));

        // The first half of the same row is P1 with status 3, which opens ProjectListActivity
        // instead of a live room.
        list.getChildAt(1).findViewById(R.id.layout1).performClick();
        Activity project = StudyWay.next(lives);
        assertEquals(ProjectListActivity.class, project.getClass());
        RecyclerView projectLives = ((LYRecyclerView) project.findViewById(R.id.recyclerlist)).getRecyclerView();
        // P1's list reply holds a single meeting, M2.
        TestServer.idleUntil(() -> projectLives.getChildCount() == 1);
        projectLives.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // Opening a meeting first fetches its schedule (the M2 reply), so the room's intent
        // arrives only later.
        TestServer.idleUntil(() -> shadowOf(project).peekNextStartedActivity() != null);
        Intent room = shadowOf(project).getNextStartedActivity();
        assertEquals(ScheduleVideoLiveActivity.class.getName(), room.getComponent().getClassName());
        // The room's arguments travel as a Bundle under "huitiBaseFragmentKey". The key names are
        // spelled exactly as the activity reads them.
        Bundle args = room.getExtras().getParcelable("huitiBaseFragmentKey");
        assertEquals("M2", args.getString("meeting_opeanid"));
    }

    @Test
    public void loadsMoreLivedRowsByTheCursorAndAMeetingBannerOpensItsSchedule() throws Exception {
        // The entry carrying nextId 77 serves the one real next page. The bare type 1 entry
        // returns a row that must never reach the list. It catches any further fetch once nextId
        // has become -1.
        server.replies(StudyWay.list(
                StudyWay.ok("{'type':1,'nextId':77}", "{'lived':{'nextId':-1,'list':[{'title':'回看五','courseOpenId':'L5'}]}}"),
                StudyWay.ok("{'type':1}", "{'lived':{'nextId':-1,'list':[{'title':'不该再取','courseOpenId':'L6'}]}}"),
                StudyWay.ok("{'type':0}", "{'living':[{'title':'年会直播','azMeetingOpenId':'M3','status':3}],"
                        + "'lived':{'nextId':77,'list':[{'title':'回看一','courseOpenId':'L1'},{'title':'回看二','courseOpenId':'L2'}]}}"),
                StudyWay.ok("{'meetingOpenId':'M3'}", "[{'openId':'L7','title':'主会场','docName':'王教授'}]")));
        // Built directly, the list first loads the type 0 reply: one meeting banner, two lived
        // rows and nextId 77 for the next page.
        ProjectLiveListActivity lives = Robolectric.buildActivity(ProjectLiveListActivity.class).setup().get();
        RecyclerView list = ((LYRecyclerView) lives.findViewById(R.id.recyclerlist)).getRecyclerView();
        // Two children: the leading row plus one row pairing L1 and L2.
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        // This load must send nextId 77 from the first reply, so it matches the first entry and
        // adds L5.
        lives.onLoadMore(2, 1, 1);
        // Three lived entries give the leading row plus two paired rows, so the adapter count
        // becomes 3.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The last page set nextId to -1, so this call must send nothing. The sleep and looper
        // idle give any stray reply time to land before the count is rechecked.
        lives.onLoadMore(3, 1, 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // The banner item is the M3 meeting. Clicking it fetches M3's schedule before starting the
        // room.
        lives.findViewById(R.id.vpBanner).findViewById(R.id.item_layout).performClick();
        TestServer.idleUntil(() -> shadowOf(lives).peekNextStartedActivity() != null);
        Intent room = shadowOf(lives).getNextStartedActivity();
        assertEquals(ScheduleVideoLiveActivity.class.getName(), room.getComponent().getClassName());
        Bundle args = room.getExtras().getParcelable("huitiBaseFragmentKey");
        assertEquals("M3", args.getString("meeting_opeanid"));
        // The fetched schedule rides along as LiveBean parcelables under "meeting_schedule",
        // starting with L7 from the M3 reply.
        assertEquals("L7", ((LiveBean) args.getParcelableArrayList("meeting_schedule").get(0)).openId);
    }
}
