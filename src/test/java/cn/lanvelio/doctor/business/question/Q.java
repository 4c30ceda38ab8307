/*
 * Holds the steps the question tests share. It builds reply scripts in the {'when','reply'} shape
 * that TestServer is loaded with, and a Recorder that also keeps every request's params. It logs a
 * doctor in by filling the application's caches, and starts activities with their arguments
 * wrapped under FRAGMENT_KEY. It advances the main looper in 50 ms steps while the server gets
 * time to answer, and forces a layout on RecyclerViews so individual rows can be read and tapped.
 * The class is static-only.
 */
package cn.lanvelio.doctor.business.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.dialog.TwoButtonDialog;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiStandIn;

/** Steps shared by this part's tests: replies, a logged-in doctor, screens started as their callers start them. */
public final class Q {

    private Q() {
    }

    /** A reply with code 0; JSON written with ' for ". */
    public static String ok(String when, String data) {
        // Every ' becomes ", in the data as well as in the pairs, and data may be any JSON value.
        // For example, ok("'type':1", "'sign'") gives
        // {"when":{"type":1},"reply":{"code":0,"msg":"","data":"sign"}}.
        return ("{'when':{" + when + "},'reply':{'code':0,'msg':'','data':" + data + "}}").replace('\'', '"');
    }

    public static String fail(String when, int code, String msg) {
        // There is no data field. Because msg is written inside quotes, it must contain no quote
        // or backslash.
        return ("{'when':{" + when + "},'reply':{'code':" + code + ",'msg':'" + msg + "'}}").replace('\'', '"');
    }

    public static String all(String... entries) {
        // Joins entries into a JSON array. With no entries it gives "[]", the same list the tests
        // start their servers with.
        return "[" + String.join(",", entries) + "]";
    }

    /** A stand-in that also keeps the params of every request it answers, for requests that show nothing. */
    public static final class Recorder extends ApiStandIn {
        /**
         * A concurrent list, so the test thread can call saw while answers are still being added.
         */
        public final List<JSONObject> seen = new CopyOnWriteArrayList<>();

        public Recorder(String replies) throws IOException {
            // The replies are written to a temporary file for the parent constructor, and the
            // server is started before the constructor returns.
            super(written(replies));
            start();
        }

        private static File written(String replies) throws IOException {
            File file = File.createTempFile("replies", ".json");
            Files.write(file.toPath(), replies.getBytes(StandardCharsets.UTF_8));
            return file;
        }

        @Override
        public JSONObject answer(String body) throws IOException {
            // paramlist is itself a JSON string inside the body, so it is parsed twice. The params
            // are kept before the reply is chosen, so requests that get a failing reply are
            // recorded too.
            seen.add(JSON.parseObject(JSON.parseObject(body).getString("paramlist")));
            return super.answer(body);
        }

        /** Whether a request carried all the given pairs (JSON written with ' for "). */
        public boolean saw(String pairs) {
            // Both sides are compared as strings, so 'deptIds':3 matches a request that sent "3".
            // A missing key reads as "null" and fails unless the wanted value is null. An empty
            // pairs string is true once any request has been seen.
            JSONObject want = JSON.parseObject("{" + pairs.replace('\'', '"') + "}");
            for (JSONObject params : seen) {
                boolean all = true;
                for (String key : want.keySet()) {
                    all &= String.valueOf(want.get(key)).equals(String.valueOf(params.get(key)));
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Logs a doctor in as the login's success path keeps the session. */
    public static User login() {
        User user = new User();
        // doc1 is the open id the detail tests swap into DETAIL in place of doc9, which makes the
        // logged-in doctor the asker.
        user.setDocOpenId("doc1");
        user.setOpenId("u1");
        user.setName("李医生");
        user.setIsAuthed(1);
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
        return user;
    }

    /** Starts a screen with the intent BaseActivity.openActivityWithArgs builds. */
    public static <T extends Activity> T withArgs(Class<T> screen, Bundle args) {
        return start(screen, new Intent().putExtra(BaseActivity.FRAGMENT_KEY, args));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // setup() takes the activity through create, start and resume. The extras are copied onto
        // an explicit intent for the screen class.
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup().get();
    }

    public static Intent started(Activity from) {
        // Each call takes the next recorded intent off the queue, so a second call returns the
        // activity started after that one, or null when there is none.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets replies arrive and the clock run for the given milliseconds. */
    public static void settle(long millis) {
        // Works in 50 ms steps: drain the server, move the main clock 50 ms, then sleep 10 ms of
        // real time. settle(100) runs two steps, and settle(120) runs three (t = 0, 50 and 100).
        for (long t = 0; t < millis; t += 50) {
            TestServer.idleUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies arrive and the clock run until done answers true; fails after ten seconds. */
    public static void until(BooleanSupplier done) {
        // The deadline is wall-clock time. The condition is checked before every 50 ms step, so a
        // condition already true costs no step.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle(50);
        }
    }

    public static RecyclerView rows(View list) {
        // A LYRecyclerView is unwrapped to its inner RecyclerView. Any other view is cast, which
        // fails with ClassCastException if it is not a RecyclerView.
        return list instanceof LYRecyclerView ? ((LYRecyclerView) list).getRecyclerView() : (RecyclerView) list;
    }

    public static int count(View list) {
        // Returns 0 while no adapter is set, so waits can poll a list before its first reply
        // arrives.
        return rows(list).getAdapter() == null ? 0 : rows(list).getAdapter().getItemCount();
    }

    public static View row(View list, int position) {
        RecyclerView rows = rows(list);
        // In tests the list has no real size, so it is measured and laid out at 1080x1920. It is
        // laid out again after the scroll so the holder for the position is bound. A position past
        // the adapter's end makes the final lookup throw.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.scrollToPosition(position);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out short and scrolls it to its end, as a finger does to load more. */
    public static void scrollToEnd(View list) {
        RecyclerView rows = rows(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // At a height of 300 a first page of ten rows overflows the view. The 100000 scroll is far
        // more than the content and simply reaches the end.
        rows.layout(0, 0, 1080, 300);
        rows.scrollBy(0, 100000);
    }

    /** Taps the right button of the two-button dialog the screen shows. */
    public static void confirm(FragmentActivity screen) {
        // Idles the main looper first so a dialog shown by the last click is committed. Only the
        // first TwoButtonDialog found is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoButtonDialog) {
                f.getView().findViewById(R.id.dialog_two_button_right_click).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    public static String text(View root, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
