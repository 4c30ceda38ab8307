/*
 * Launches the app from the launcher into MainActivity with the start replies served, finds its
 * HomeFragment, and checks the clinic tab's feed and its actions. setUp waits until the category
 * row has children, so every test begins with the first feed load already bound. Tests then swap
 * the server's replies with server.replies before clicking. A test that still needs the start
 * data, as the live-course test does, passes it again through Start.replies with its extra entry.
 * The helpers count and text read adapter sizes and TextView contents for the assertions.
 */
package cn.lanvelio.doctor.business.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.home.course.NewCourseActivity;
import cn.lanvelio.doctor.business.home.openClass.OpenClassActivity;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The clinic tab: the feed of the start's replies, its "more" links, "ask next", "change", refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private TestServer server;
    private MainActivity home;
    /**
     * Filled by the loop in setUp. If no HomeFragment is found it stays null, and the idleUntil
     * lambda then throws.
     */
    private HomeFragment feed;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies(""));
        home = Start.home();
        // Scans every fragment of the support manager, keeping the last HomeFragment found.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                feed = (HomeFragment) fragment;
            }
        }
        // The category row is filled from the start replies, so waiting on it means the feed data
        // has been bound.
        TestServer.idleUntil(() -> feed.categoryLayout.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int count(LYRecyclerView list) {
        // LYRecyclerView wraps a RecyclerView; the count comes from the inner adapter.
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    private String text(int id) {
        // Searches the whole activity, so the first view with the id wins. This only works for ids
        // that appear once on screen.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredFeed() {
        assertEquals("搜索课程、病例、医生", text(R.id.search_hint_home));
        // These counts and texts are the ones carried by the start replies served in setUp.
        assertEquals(2, feed.bannerPager.getAdapter().getCount());
        assertEquals(4, feed.categoryLayout.getChildCount());
        assertEquals("王教授", text(R.id.tvDoctorName));
        assertEquals("高血压的规范化诊疗", text(R.id.video_title_text));
        assertEquals(1, count(feed.liveList));
        assertEquals(1, feed.columnPager.getAdapter().getCount());
        assertEquals(2, count(feed.courseList));
        assertEquals("房颤患者术后多久可以停用抗凝药？", text(R.id.tv_Description));
        assertEquals("3答", text(R.id.tvAnswerNumber));
        // Child 0 of a TabLayout is its tab strip; the strip's child count is the number of tabs,
        // here 2.
        assertEquals(2, ((ViewGroup) feed.tabLayout.getChildAt(0)).getChildCount());
        LYRecyclerView sickness = feed.mainViewPager.findViewById(R.id.recycler_view);
        // The sickness list inside mainViewPager loads after the rest of the feed, so it is waited
        // for separately.
        TestServer.idleUntil(() -> count(sickness) == 2);

        home.findViewById(R.id.tvContentMore).performClick();
        assertEquals(NewCourseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.video_layout).performClick();
        assertEquals(OpenClassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askNextReplacesOnlyTheQuestion() throws Exception {
        // This entry answers only a request whose qId is [71]. Only the question block should
        // change.
        server.replies("[{\"when\": {\"qId\": [71]}, \"reply\": {\"code\": 0, \"data\": {\"questions\": [{\"id\": 72, \"content\": \"下一个问题\"}]}}}]");
        home.findViewById(R.id.tvAskNext).performClick();
        TestServer.idleUntil(() -> text(R.id.tv_Description).equals("下一个问题"));
        // The new question has no answer count, so the label falls back to "还未有人解答". The unchanged
        // doctor name shows that the rest of the card was left alone.
        assertEquals("还未有人解答", text(R.id.tvAnswerNumber));
        assertEquals("王教授", text(R.id.tvDoctorName));
    }

    @Test
    public void changeShowsTheNextVideoOrSaysThereIsNone() throws Exception {
        // The first entry answers a request with id 31 and returns video 32. The second entry has
        // no when and returns an empty list. The second click no longer sends 31, so it gets the
        // empty list.
        server.replies("[{\"when\": {\"id\": [31]}, \"reply\": {\"code\": 0, \"data\": {\"recommendList\": [{\"id\": 32, \"title\": \"新视频\","
                + " \"doctor\": {\"docName\": \"林医生\"}, \"sliceArray\": [{\"courseUrl480\": \"rtmp://video.example/c32\"}]}]}}},"
                + " {\"reply\": {\"code\": 0, \"data\": {\"recommendList\": []}}}]");
        home.findViewById(R.id.tvChange).performClick();
        TestServer.idleUntil(() -> text(R.id.tvDoctorName).equals("林医生"));
        assertEquals("新视频", text(R.id.video_title_text));

        home.findViewById(R.id.tvChange).performClick();
        // With nothing new to show, the card keeps the earlier video and only a toast is shown.
        TestServer.idleUntil(() -> "暂无新的视频".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("林医生", text(R.id.tvDoctorName));
    }

    @Test
    public void aLiveCourseOpensItsSchedule() throws Exception {
        // The start replies are kept and the schedule entry for meetingOpenId l41 is appended, so
        // the feed's own requests still get their answers.
        server.replies(Start.replies("{\"when\": {\"meetingOpenId\": \"l41\"}, \"reply\": {\"code\": 0, \"data\": [{\"openId\": \"v1\", \"title\": \"第一场\"}]}}"));
        // Start.row binds a fresh holder for position 0 rather than reading a laid-out child of
        // the list.
        Start.row(feed.liveList.getRecyclerView(), 0).findViewById(R.id.item_layout).performClick();
        TestServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent schedule = shadowOf(home).getNextStartedActivity();
        assertEquals(ScheduleVideoLiveActivity.class.getName(), schedule.getComponent().getClassName());
        // The meeting id travels inside a Bundle under "huitiBaseFragmentKey", keyed
        // "meeting_opeanid".
        assertEquals("l41", ((android.os.Bundle) schedule.getParcelableExtra("huitiBaseFragmentKey")).getString("meeting_opeanid"));
    }

    @Test
    public void refreshedCategoryAsksForLoginThenOpensItsPageWithTheSession() throws Exception {
        // An entry without when answers every request. After the refresh the feed has a single
        // category, which needs login and has targetType 2.
        server.replies("[{\"reply\": {\"code\": 0, \"data\": {\"activitys\": [], \"recommendSickness\": [], \"categorys\": [{\"title\": \"指南\","
                + " \"needLogin\": 1, \"targetType\": 2, \"target\": \"https://h5.example/guide\"}]}}}]");
        // Tapping the clinic tab reloads the feed, so the category count drops from four to one.
        home.findViewById(R.id.home_tab_clinic_layout).performClick();
        TestServer.idleUntil(() -> feed.categoryLayout.getChildCount() == 1);

        feed.categoryLayout.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clicking the same category again after login opens the web page instead of the login
        // screen.
        Start.login();
        feed.categoryLayout.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The session is appended to the target as query parameters: stk from the token cache,
        // dorid from the user's docOpenId set by Start.login.
        assertEquals("https://h5.example/guide?stk=token&dorid=doc1", web.getStringExtra("h5_url"));
    }
}
