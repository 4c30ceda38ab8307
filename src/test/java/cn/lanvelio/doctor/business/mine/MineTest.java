/*
 * Opens the home screen, logs in and switches to the me tab, all against one parameterless reply
 * that serves the profile, the config and the sign-in page. The test registers itself on the
 * default EventBus, so onEventMainThread counts GlobalList events. setUp waits for two such
 * events, plus the bound name and score, before any test runs. Later steps swap in new replies
 * before clicking the sign-in button or the medal wall.
 */
package cn.lanvelio.doctor.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.mine.medal.MedalActivity;
import cn.lanvelio.doctor.business.mine.medal.detail.MedalDetailActivity;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab: the doctor's profile and figures, its menu, the daily sign-in, the medal wall. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private TestServer server;
    private Activity home;
    private int configLoads;

    @Before
    public void setUp() throws Exception {
        // profile, common config and sign-in page all come without params: one reply holds their fields
        server = TestServer.start(Start.replies("{\"reply\": {\"code\": 0, \"data\": {\"docName\": \"李明\", \"isAuthed\": 0, \"medalNum\": 3,"
                + " \"score\": 120, \"earnings\": 12345, \"couponNumb\": 2, \"redbagNumb\": 1, \"signed\": false}}}"));
        // Registration happens before the tab opens, so no config event can be posted before this
        // test is listening.
        EventBus.getDefault().register(this);
        home = Start.home();
        Start.login();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        // the tab's page change and the fragment's resume each load the common config: both answers are awaited
        TestServer.idleUntil(() -> text(R.id.doctor_name).equals("李明") && text(R.id.lvdou_store_text).equals("120") && configLoads == 2);
    }

    /**
     * EventBus calls this public onEventMainThread method on the main thread for each GlobalList
     * posted. The count tells setUp when both config loads are done.
     */
    public void onEventMainThread(GlobalList list) {
        configLoads++;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDoctorAndItsMenuAndSignsInOnce() throws Exception {
        assertEquals("3枚", text(R.id.medal_num));
        // isAuthed 0 makes the verification text show the prompt to get verified.
        assertEquals("去认证", text(R.id.auth_text));
        // earnings 12345 is shown split into "123." and "45", i.e. read as hundredths and divided
        // at the decimal point.
        assertEquals("123.", text(R.id.my_profit_text_prefix));
        assertEquals("45", text(R.id.my_profit_text_suffix));
        assertEquals("2", text(R.id.my_coupon_text));
        assertEquals("1", text(R.id.red_packet_text));
        // signed false leaves the button in its sign-in-today state.
        assertEquals("今日签到", text(R.id.bt_sign));
        RecyclerView menu = ((LYRecyclerView) home.findViewById(R.id.item_recycler)).getRecyclerView();
        // The menu has six entries, and its first entry opens the task centre.
        assertEquals(6, menu.getAdapter().getItemCount());
        Start.row(menu, 0).findViewById(R.id.item_layout).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The sign-in reply grants 5 points with signed true. The added-points label then reads
        // +5, and the button switches to already-signed-in and becomes disabled.
        server.replies("[{\"reply\": {\"code\": 0, \"data\": {\"score\": 5, \"continuityNum\": 2, \"signed\": true}}}]");
        home.findViewById(R.id.bt_sign).performClick();
        TestServer.idleUntil(() -> text(R.id.add_1).equals("+5绿豆"));
        assertEquals("今日已签到", text(R.id.bt_sign));
        assertFalse(home.findViewById(R.id.bt_sign).isEnabled());
    }

    @Test
    public void medalWallShowsTheMedalsAndOpensOne() throws Exception {
        // Two medals, of which only m1 is lit; m2 has no light field.
        server.replies("[{\"reply\": {\"code\": 0, \"data\": [{\"code\": \"m1\", \"name\": \"签到达人\", \"light\": true},"
                + " {\"code\": \"m2\", \"name\": \"答题能手\"}]}}]");
        home.findViewById(R.id.medal_layout).performClick();
        Activity medals = Launch.next(home);
        assertEquals(MedalActivity.class, medals.getClass());
        GridView grid = medals.findViewById(R.id.grid);
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 2);

        // Clicking position 1 starts the detail screen for a result, passing that medal's code as
        // medal_code.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        android.content.Intent detail = shadowOf(medals).getNextStartedActivityForResult().intent;
        assertEquals(MedalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("medal_code"));
    }
}
