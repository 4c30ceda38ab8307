package cn.lanvelio.doctor.business.center.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.mine.MineFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Walks the app as a user does: launcher, home, me tab with a logged-in doctor, a row of the tab. */
public final class MeTab {

    private MeTab() {
    }

    /** Logs a certified doctor in as the login does, starts the app and opens the me tab. */
    public static Activity open() {
        User user = new User();
        user.setName("张医生");
        user.setIsAuthed(1);
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("7");
        BaseApplication.getInstance().setUserAndRefresh(user);
        Activity home = (Activity) call("startFromLauncher", boolean.class, true);
        home.findViewById(R.id.home_tab_me_layout).performClick();
        return home;
    }

    /** Clicks the view with the given id on the me tab and starts the activity it asks for. */
    public static Activity click(Activity home, int id) {
        View tab = tab(home);
        TestServer.idleUntil(() -> tab.findViewById(id).isShown());
        tab.findViewById(id).performClick();
        return next(home);
    }

    /** Clicks the given row of the me tab's menu (0 is the tasks) and starts the activity it asks for. */
    public static Activity menu(Activity home, int row) {
        RecyclerView menu = ((LYRecyclerView) tab(home).findViewById(R.id.item_recycler)).getRecyclerView();
        TestServer.idleUntil(() -> menu.getChildCount() > row);
        menu.getChildAt(row).findViewById(R.id.item_layout).performClick();
        return next(home);
    }

    private static View tab(Activity home) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started before the click is not the row's screen
        }
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /** Starts the activity the given one asked for, as Android would (Launch.next). */
    public static Activity next(Activity from) {
        return (Activity) call("next", Activity.class, from);
    }

    private static Object call(String name, Class<?> type, Object arg) {
        try {
            Method method = Launch.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return method.invoke(null, arg);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
