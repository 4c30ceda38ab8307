/*
 * Test helpers that script TestServer replies, find fragments and views in a running app, wait for
 * loaded data and read the intents an activity started. json, entries and ok build reply text in
 * which apostrophes become double quotes. fragment walks the fragment tree depth first. shown and
 * row poll TestServer.idleUntil until a view or an adapter count is ready, and started, target and
 * args unpack the intents Robolectric recorded.
 */
package cn.lanvelio.doctor.business.column;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

/** The column, doctor and chat tests' ways through the app: replies, fragments, rows, started intents. */
public final class Columns {

    private Columns() {
    }

    /** A JSON list of the given entries, written with ' for ". */
    public static String json(String... entries) {
        // For example, json("{'a':1}", "{'b':2}") gives [{"a":1},{"b":2}], and with no entries it
        // gives [].
        return "[" + entries(entries) + "]";
    }

    /** The given entries, written with ' for ", for Start.replies (after the start's). */
    public static String entries(String... entries) {
        // Every apostrophe is replaced, including those inside values, so an entry can't carry a
        // literal apostrophe through this method.
        return String.join(",", entries).replace('\'', '"');
    }

    /** An entry answering the requests whose params hold the pairs of when (a JSON object) with data. */
    public static String ok(String when, String data) {
        // Both arguments are spliced in raw and nothing is converted here, so the result still
        // needs json or entries; ok("{'id':'c1'}", "[]") gives
        // {'when':{'id':'c1'},'reply':{'code':0,'msg':'','data':[]}}.
        return "{'when':" + when + ",'reply':{'code':0,'msg':'','data':" + data + "}}";
    }

    /** The first fragment of the type, searched through the activity's fragments and their children. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The search is preorder: each fragment is tested before its children, so a matching
        // parent beats a matching child, and the first match in manager order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The fragment of the type once it has a view, waiting for the replies it loads. */
    public static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // The fragment is searched again on each poll because it may only be added while the loop
        // idles; the wait ends once it exists and has a view.
        TestServer.idleUntil(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        return fragment(activity, type);
    }

    /** The row at the position of the fragment's list (an LYRecyclerView), bound by its adapter, once loaded. */
    public static View row(Fragment fragment, int id, int position) {
        LYRecyclerView list = fragment.getView().findViewById(id);
        // The list must already be in the view, or list is null and this throws. The wait needs
        // more items than position, so position 2 waits for a count of at least 3.
        TestServer.idleUntil(() -> list.getRecyclerView().getAdapter().getItemCount() > position);
        return Start.row(list.getRecyclerView(), position);
    }

    public static int count(View root, int id) {
        return ((LYRecyclerView) root.findViewById(id)).getRecyclerView().getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message an LYRecyclerView shows in place of rows. */
    public static String message(View list) {
        return text(list, R.id.message_text);
    }

    /** The child of the group (at any depth) showing the text. */
    public static View withText(View root, String text) {
        // Only an exact, whole-text match counts; the first hit in child order is returned, or
        // null when there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity the given one started last, as an intent; fails when it started none. */
    public static Intent started(Activity from) {
        // Robolectric removes the intent it returns, so a second call sees a different intent or
        // none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    public static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The arguments a BaseActivity reads from the intent (extras under huitiBaseFragmentKey). */
    public static android.os.Bundle args(Intent intent) {
        return intent.getBundleExtra(BaseActivity.FRAGMENT_KEY);
    }
}
