/*
 * Helpers shared by the activity tests: starting screens the way their callers do, writing the
 * JSON reply entries the TestServer matches, and reaching the rows of list views. ok and fail each
 * build one entry, a when condition plus a reply, written with single quotes that are then turned
 * into double quotes. replies joins entries into the JSON array the server takes. row scrolls and
 * runs the main looper until the wanted row is bound, and click builds on it. settle combines
 * server idling, looper time and real sleeps.
 */
package cn.lanvelio.doctor.business.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The ways into this part (the screens callers start) and reply writing; the home and login are Launch's and Start's. */
public final class Go {

    private Go() {
    }

    /** The intent the given activity asked for last, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts a screen with the given intent extras, as its callers build them. */
    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup().get();
    }

    /** Starts a screen with the intent BaseActivity.openActivityWithArgs builds. */
    public static <T extends Activity> T withArgs(Class<T> screen, Bundle args) {
        // The bundle is stored under BaseActivity.FRAGMENT_KEY, which is also where the tests read
        // routed bundles back from started intents.
        return start(screen, new Intent().putExtra(BaseActivity.FRAGMENT_KEY, args));
    }

    /** A stored reply with code 0: {@code when} and {@code data} are JSON written with ' for ". */
    public static String ok(String when, String data) {
        // Every ' becomes ", so when and data can't contain an apostrophe. For example,
        // ok("'pageNum':2", "{}") gives
        // {"when":{"pageNum":2},"reply":{"code":0,"msg":"","data":{}}}.
        return ("{'when':{" + when + "},'reply':{'code':0,'msg':'','data':" + data + "}}").replace('\'', '"');
    }

    /** A stored failure reply. */
    public static String fail(String when, int code, String msg) {
        // A failure entry has no data field, and msg is inserted as written, so it must not
        // contain a quote.
        return ("{'when':{" + when + "},'reply':{'code':" + code + ",'msg':'" + msg + "'}}").replace('\'', '"');
    }

    public static String replies(String... entries) {
        // With no entries the result is [].
        return "[" + String.join(",", entries) + "]";
    }

    /** Lets replies arrive and the clock run for the given milliseconds. */
    public static void settle(long millis) {
        // Wall-clock time bounds the loop. Each pass calls TestServer.idleUntil with a condition
        // already met, advances the main looper 50 ms and then sleeps 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            TestServer.idleUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** The rows (headers and footers included) of a list view. */
    public static RecyclerView rows(View list) {
        // LYRecyclerView wraps a RecyclerView. Any other view is cast directly, so passing a view
        // of another kind throws ClassCastException.
        return list instanceof LYRecyclerView ? ((LYRecyclerView) list).getRecyclerView() : (RecyclerView) list;
    }

    public static int count(View list) {
        return rows(list).getAdapter().getItemCount();
    }

    /** The bound view of a row. */
    public static View row(View list, int position) {
        // The loop makes at most 20 tries, each scrolling to the position and running 20 ms of the
        // main looper so the layout can bind the row. A row still unbound after that makes the
        // next line throw NullPointerException.
        for (int i = 0; i < 20 && rows(list).findViewHolderForAdapterPosition(position) == null; i++) {
            rows(list).scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a row of a list into view and clicks the given view of it. */
    public static void click(View list, int position, int id) {
        // The id is looked up inside the row's view only, so it must belong to that row's layout.
        row(list, position).findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
