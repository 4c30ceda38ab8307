package cn.lanvelio.doctor.business.common;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.login.LoginResponseHandler;
import cn.lanvelio.doctor.business.model.center.tools.ToolModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/** The ways into the app used by the tests of the tools, checkout and common pieces. */
public final class AppNav {

    /** Launch's steps (package-private there): the home reached from the launcher. */
    public static Activity home() {
        return launch("startFromLauncher", boolean.class, true);
    }

    /** Starts the activity the given one asked for, as Android would. */
    public static Activity next(Activity from) {
        return launch("next", Activity.class, from);
    }

    /**
     * Statics outlive a test in Robolectric's sandbox: the event bus still holds the pages of
     * earlier tests (they unregister only when destroyed), the local database stays open on the
     * earlier test's file, and the double-tap guard keeps its time.
     */
    public static void freshStatics() {
        set(EventBus.class, "defaultInstance", null);
        set(DataSupport.class, "helper", null);
        ((Set<?>) get(DataSupport.class, "createdTables")).clear();
        freshTap();
    }

    /** Lets the next tap pass the double-tap guard. */
    public static void freshTap() {
        set(ScreenUtils.class, "lastClickTime", 0L);
    }

    /** Logs a doctor in as the app's login does (LoginResponseHandler.saveLoginInfo). */
    public static void login() {
        LoginResponseHandler.saveLoginInfo("{\"openId\":\"u1\",\"docOpenId\":\"doc1\",\"name\":\"李医生\","
                + "\"mobile\":\"13800138000\"}", "token", "u1");
    }

    /** Logs in, opens the "me" tab and taps the menu row at the given position. */
    public static Activity meRow(int position) {
        Activity home = home();
        login();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        RecyclerView menu = ((LYRecyclerView) home.findViewById(R.id.item_recycler)).getRecyclerView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
        return next(home);
    }

    /** Logs in, opens the work-room tab's tool kit (the tool grid) from the home. */
    public static Activity toolGrid() {
        Activity home = home();
        login();
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        home.findViewById(R.id.tvToolkit).performClick();
        return next(home);
    }

    /** Taps the grid cell whose title starts with the given text and opens the tool it starts. */
    public static Activity tool(String title) {
        Activity grid = toolGrid();
        ViewPager pager = grid.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            GridView cells = pager.getChildAt(page).findViewById(R.id.grid);
            for (int i = 0; i < cells.getCount(); i++) {
                String cell = ((ToolModel) cells.getItemAtPosition(i)).getTitle();
                if (cell != null && cell.startsWith(title)) {
                    cells.performItemClick(null, i, i);
                    return next(grid);
                }
            }
        }
        throw new AssertionError("no tool " + title);
    }

    private static Activity launch(String name, Class<?> type, Object arg) {
        try {
            Method method = Launch.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return (Activity) method.invoke(null, arg);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> owner, String name) {
        try {
            return field(owner, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            field(owner, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
