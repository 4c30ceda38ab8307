/*
 * Test helper that builds a fully set-up MyWorkroomActivity under Robolectric, adds the given page
 * to it through FragmentNavigator under the tag, and returns the host activity.
 */
package cn.lanvelio.doctor.business.workroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

import org.robolectric.Robolectric;

/** Starts a workroom page that nothing opens yet, in the workroom's own activity, as the app adds its pages. */
public final class Workroom {

    private Workroom() {
    }

    public static FragmentActivity open(Fragment page, String tag) {
        FragmentActivity host = Robolectric.buildActivity(MyWorkroomActivity.class).setup().get();
        FragmentNavigator.addFragmentDefault(host.getSupportFragmentManager(), page, tag);
        // Drains pending main-looper work so the page is attached before the caller looks up its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
