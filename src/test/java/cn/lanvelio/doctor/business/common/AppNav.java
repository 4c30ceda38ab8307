/*
 * Navigation helpers that put the app into a given state and return the activity a tap opens,
 * through Launch.next. The "me" flows store a certified doctor's session through Start.login
 * before the home starts, then tap a tab view or a menu row. The tool flows start the home first,
 * log in through the app's own saveLoginInfo, then open the tool kit and scan its paged grids by
 * title.
 */
package cn.lanvelio.doctor.business.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginResponseHandler;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.mine.MineFragment;
import cn.lanvelio.doctor.business.model.center.tools.ToolModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.lang.reflect.Field;

/** The ways into the app used by the tests of the tools, checkout, common pieces and the "me" tab's screens. */
public final class AppNav {

    /** Lets the next tap pass the double-tap guard. */
    public static void freshTap() {
        try {
            // The field is static, so set(null, 0L) writes it, and 0 makes the last tap look long
            // past; a missing field ends the test with an AssertionError.
            Field time = ScreenUtils.class.getDeclaredField("lastClickTime");
            time.setAccessible(true);
            time.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a doctor in as the app's login does (LoginResponseHandler.saveLoginInfo). */
    public static void login() {
        LoginResponseHandler.saveLoginInfo("{\"openId\":\"u1\",\"docOpenId\":\"doc1\",\"name\":\"李医生\","
                + "\"mobile\":\"13800138000\"}", "token", "u1");
    }

    /** A certified doctor's "me" tab: taps the view with the given id once it shows and opens the screen it asks for. */
    public static Activity meTap(int id) {
        Activity home = me();
        View view = meTab(home).findViewById(id);
        // This polls until the view and its ancestors are visible, so the click is never made on a
        // hidden view.
        TestServer.idleUntil(view::isShown);
        view.performClick();
        return Launch.next(home);
    }

    /** A certified doctor's "me" tab: taps the menu row at the position (0 is the tasks) and opens the screen it asks for. */
    public static Activity meRow(int position) {
        Activity home = me();
        RecyclerView menu = ((LYRecyclerView) meTab(home).findViewById(R.id.item_recycler)).getRecyclerView();
        // This counts laid-out child views, not adapter items, so position must be a row the list
        // has already laid out.
        TestServer.idleUntil(() -> menu.getChildCount() > position);
        menu.getChildAt(position).findViewById(R.id.item_layout).performClick();
        return Launch.next(home);
    }

    /** Logs a certified doctor in (Start.login), starts the app and opens the "me" tab. */
    private static Activity me() {
        // The session is stored before the launch, so the home starts logged in.
        Start.login();
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_me_layout).performClick();
        return home;
    }

    /** The "me" tab's view; what the home started before is cleared, so a tap that starts nothing fails. */
    private static View meTab(Activity home) {
        shadowOf(home).clearNextStartedActivities();
        // Only top-level fragments are searched, unlike Columns.fragment.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /** Logs in, opens the work-room tab's tool kit (the tool grid) from the home. */
    public static Activity toolGrid() {
        Activity home = Launch.startFromLauncher(true);
        // Here the login follows the launch, so the home starts as a visitor and the work-room tab
        // is tapped only once the session exists.
        login();
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        home.findViewById(R.id.tvToolkit).performClick();
        return Launch.next(home);
    }

    /** Taps the grid cell whose title starts with the given text and opens the tool it starts. */
    public static Activity tool(String title) {
        Activity grid = toolGrid();
        ViewPager pager = grid.findViewById(R.id.viewpager);
        // Only pages the pager has already created as child views are searched.
        for (int page = 0; page < pager.getChildCount(); page++) {
            GridView cells = pager.getChildAt(page).findViewById(R.id.grid);
            for (int i = 0; i < cells.getCount(); i++) {
                String cell = ((ToolModel) cells.getItemAtPosition(i)).getTitle();
                // The title is matched by prefix and null titles are skipped; the first match in
                // page-then-cell order is tapped, with a null view and the position as id.
                if (cell != null && cell.startsWith(title)) {
                    cells.performItemClick(null, i, i);
                    return Launch.next(grid);
                }
            }
        }
        throw new AssertionError("no tool " + title);
    }
}
