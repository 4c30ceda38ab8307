/*
 * Exercises the live list screen against a TestServer that answers each request with the reply
 * whose "when" parameters it matches. The first test opens the list directly with data 0 and waits
 * for the three lives of the flag-0 reply. It then checks the year headers, status text, what each
 * row click does, and deletion. The second test reaches the list through the home screen's
 * workroom tab, applies for a live from the title bar, and checks that the list reloads.
 * server.replies swaps the canned answers mid-test, so each step sets them before the click that
 * triggers the request.
 */
package cn.lanvelio.doctor.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.live.lookback.LookBackActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor's lives (LiveListActivity, as the workroom tab opens it) and the live application from its title bar. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    /**
     * Holds three lives across two years. The first is a pending application (applyId 9, status
     * 0). The second is a finished type-5 live with a courseOpenId to replay. The third is a
     * finished live without one. The first two share a year, which the header checks rely on.
     */
    private static final String LIVES = "{\"when\": {\"flag\": 0}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": ["
            + "{\"applyId\": 9, \"created\": \"2024-05-02 10:00\", \"title\": \"高血压患者教育\", \"status\": 0, \"type\": 0},"
            + "{\"created\": \"2024-04-01 10:00\", \"title\": \"糖尿病饮食\", \"status\": 4, \"type\": 5, \"url\": \"u\", \"courseOpenId\": \"c5\"},"
            + "{\"created\": \"2023-12-01 10:00\", \"title\": \"冬季哮喘\", \"status\": 4, \"type\": 0}]}}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The server takes a JSON array of when/reply pairs, and a request whose parameters match
        // a pair's when part gets that pair's reply.
        server = TestServer.start("[" + LIVES + "]");
        Start.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLivesByYearOpensAReplayAndDeletesAnApplication() throws Exception {
        Activity lives = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("data", 0)).setup().get();
        RecyclerView list = ((LYRecyclerView) lives.findViewById(R.id.body)).getRecyclerView();
        // Loading is asynchronous, so idleUntil keeps running the loopers until the adapter holds
        // all three rows.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View first = Start.row(list, 0);
        assertEquals("2024年", text(first, R.id.year));
        assertEquals("直播申请中", text(first, R.id.status));
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete).getVisibility());
        // The second row falls in the same year as the first, so its year header is hidden. The
        // third row starts a new year and shows its own header.
        assertEquals(View.GONE, Start.row(list, 1).findViewById(R.id.year_layout).getVisibility());
        assertEquals("2023年", text(Start.row(list, 2), R.id.year));

        // A pending application only shows a please-wait toast, and a finished live without a
        // replay id only toasts that it has ended. Neither starts an activity, so the next started
        // activity checked below comes from the replay row.
        first.findViewById(R.id.item).performClick();
        assertEquals("审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        Start.row(list, 2).findViewById(R.id.item).performClick();
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        Start.row(list, 1).findViewById(R.id.item).performClick();
        Intent replay = shadowOf(lives).getNextStartedActivity();
        assertEquals(LookBackActivity.class.getName(), replay.getComponent().getClassName());
        // The replay screen receives the row's courseOpenId as its id extra.
        assertEquals("c5", replay.getStringExtra("id"));

        // Replies are set before the delete click. The delete request matched by applyId 9
        // succeeds, and the reloaded list lacks that application, so the count dropping to 2
        // proves a reload happened.
        server.replies("[{\"when\": {\"applyId\": 9}, \"reply\": {\"code\": 0}}, "
                + LIVES.replace("{\"applyId\": 9, \"created\": \"2024-05-02 10:00\", \"title\": \"高血压患者教育\", \"status\": 0, \"type\": 0},", "") + "]");
        first.findViewById(R.id.delete).performClick();
        // The delete confirmation is a popup window, and its second text button confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_text_button2).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Academic lives as the workroom tab opens them: one of the doctor's lives, or with the new one too. */
    private static String academic(String more) {
        // Flag 1 selects academic lives. The more string is prepended to the single finished live,
        // so academic("") yields one row and passing the new application yields two.
        return "{\"when\": {\"flag\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": [" + more
                + "{\"created\": \"2023-12-01 10:00:00\", \"title\": \"冬季哮喘\", \"status\": 4, \"type\": 0}]}}}";
    }

    @Test
    public void theTitleBarsApplicationRefusesABadCodeAndReloadsTheListOnAGoodOne() throws Exception {
        // Only the live code XX is answered with failure (code 1 plus a message), and the apply
        // screen must surface that message as a toast.
        server.replies(Start.replies("{\"when\": {\"liveCode\": \"XX\"}, \"reply\": {\"code\": 1, \"msg\": \"直播码无效\"}}, " + academic("")));
        Activity home = Start.home();
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        home.findViewById(R.id.tvLiveAudio).performClick();
        // The list is built from the intent the workroom button started, so it carries whatever
        // extras that button set.
        ActivityController<LiveListActivity> lives = Robolectric.buildActivity(LiveListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView list = ((LYRecyclerView) lives.get().findViewById(R.id.body)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        ViewTitle title = lives.get().findViewById(R.id.view_title);
        assertEquals("学术直播", title.getCenterText());
        assertEquals("申请直播", ((TextView) title.getRightView()).getText().toString());

        title.getRightView().performClick();
        // Pausing and stopping the list mirrors it going behind the apply screen. It is restarted
        // once the apply screen finishes, so that its return path runs.
        lives.pause().stop();
        Activity apply = Launch.next(lives.get());
        View button = apply.findViewById(R.id.apply_live);
        ((TextView) apply.findViewById(R.id.code)).setText("XX");
        apply.findViewById(R.id.time_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String time = ((TextView) apply.findViewById(R.id.time)).getText().toString();
        // Picking a time fills the time field in month-day hour:minute form. The apply button
        // still stays disabled while the name is empty.
        assertTrue(time, time.matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertFalse(button.isEnabled());
        ((TextView) apply.findViewById(R.id.name)).setText("高血压患者教育");
        button.performClick();
        TestServer.idleUntil(() -> "直播码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused live code keeps the apply screen open.
        assertFalse(apply.isFinishing());

        // The success reply matches only the full request: name, code AB12, subType 1 and type 0.
        // The list reply now also includes the new application.
        server.replies("[{\"when\": {\"name\": \"高血压患者教育\", \"liveCode\": \"AB12\", \"subType\": 1, \"type\": 0}, \"reply\": {\"code\": 0}}, "
                + academic("{\"applyId\": 9, \"created\": \"2024-05-02 10:00:00\", \"title\": \"高血压患者教育\", \"status\": 0, \"type\": 0},") + "]");
        ((TextView) apply.findViewById(R.id.code)).setText("AB12");
        button.performClick();
        TestServer.idleUntil(apply::isFinishing);
        // A successful application finishes the apply screen with LiveListActivity.REQUEST_CODE as
        // its result code.
        assertEquals(LiveListActivity.REQUEST_CODE, shadowOf(apply).getResultCode());
        lives.restart().start().resume();
        // Returning to the list must refetch it, which turns its single row into two.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
