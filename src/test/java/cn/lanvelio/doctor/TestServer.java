/*
 * Lets a test run the app against an ApiStandIn server that answers from a JSON file of when/reply
 * entries, which the test can rewrite at any time. start first clears, through reflection, static
 * state that earlier tests left behind. It then writes the replies and starts the server. stop
 * uses idleUntil and nothingInFlight to wait until every Volley request to the server's URL has
 * left the queue, then stops the server and removes its files. idleUntil and tap drive
 * Robolectric's main looper for all tests, and each start must be paired with a stop.
 */
package cn.lanvelio.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ApiStandIn;

/**
 * Starts the API stand-in (stubs/server) with replies that a test writes, and idles the main looper
 * until the replies it waits for have arrived.
 */
public final class TestServer {

    private final File data;
    private final ApiStandIn server;

    private TestServer(File data) {
        this.data = data;
        this.server = new ApiStandIn(data);
    }

    /**
     * Starts the stand-in answering from the given JSON list of {"when": {...}, "reply": {...}}.
     * Statics that outlive a test in the same sandbox start anew: the default event bus (screens of
     * earlier tests stay subscribed), the LitePal store's open database, the double-tap guard, and
     * the IM stand-in's signed-in user with the IM notifiers' observers, and the file provider's roots
     * (each test has its own folders).
     */
    public static TestServer start(String replies) throws IOException {
        // A missing or renamed field fails the test as an AssertionError instead of surfacing as a
        // checked exception.
        try {
            reset(de.greenrobot.event.EventBus.class, "defaultInstance", null);
            reset(org.litepal.crud.DataSupport.class, "helper", null);
            ((java.util.Set<?>) field(org.litepal.crud.DataSupport.class, "createdTables").get(null)).clear();
            // The last click time goes back to 0, so a click early in the next test is measured
            // against 0 rather than against the previous test's click.
            reset(cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils.class, "lastClickTime", 0L);
            ((java.util.Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
            // loginUser is an instance field, so it is cleared on the TIMManager singleton. reset
            // cannot do this because it passes a null receiver and so handles static fields only.
            field(com.tencent.imsdk.TIMManager.class, "loginUser").set(com.tencent.imsdk.TIMManager.getInstance(), null);
            cn.lanvelio.doctor.business.imchat.listener.UserStatusNotifier.getInstance().deleteObservers();
            cn.lanvelio.doctor.business.imchat.listener.MessageNotifier.getInstance().deleteObservers();
            cn.lanvelio.doctor.business.imchat.listener.GroupEventNotifier.getInstance().deleteObservers();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each server gets its own temporary file, so tests never read each other's replies.
        TestServer testServer = new TestServer(File.createTempFile("replies", ".json"));
        testServer.replies(replies);
        // The replies are written before the server starts, so its first answer already comes from
        // this test's list.
        testServer.server.start();
        return testServer;
    }

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields that owner itself declares, not inherited ones;
        // setAccessible opens private ones.
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void reset(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        field(owner, name).set(null, value);
    }

    /** A file or folder in the upload stand-ins' store (stubs' com/tencent): the app's files path, each '_' made '-'. */
    public static File stored(String path) {
        // Example: a files path "a_b/files" becomes "a-b/files", and path is resolved under it.
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getPath().replace('_', '-'), path);
    }

    /** Replaces the stored replies. */
    public void replies(String replies) throws IOException {
        // Overwrites the whole file, so a later call replaces every entry rather than adding to
        // it; the ApiStandIn was built on this same file.
        Files.write(data.toPath(), replies.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Stops the stand-in once every request sent to it has been answered and handed to the screen, so no
     * late reply reaches the main looper while the next test sets up; the upload stand-ins' store
     * goes too, with the folders above it it leaves empty.
     */
    public void stop() {
        // Waiting comes first, so no request to the server is still pending when it stops and its
        // files go.
        idleUntil(TestServer::nothingInFlight);
        server.stop();
        data.delete();
        File store = stored("");
        delete(store);
        // File.delete fails on a folder that still has contents, so the climb stops at the first
        // ancestor that is not empty; the body is empty because the condition does the deleting.
        for (File up = store.getParentFile(); up != null && up.delete(); up = up.getParentFile()) {
        }
    }

    /** True once every request sent to the stand-in has been answered and its reply handed to the screen. */
    public static boolean nothingInFlight() {
        // The ApiStandIn publishes its base URL in this system property. If the property is unset,
        // or the app's Volley queue was never created, no request to the server can be pending.
        String standIn = System.getProperty(ApiStandIn.URL_PROPERTY);
        try {
            Object queue = field(cn.lanvelio.doctor.framework.network.RequestManager.class, "requestQueue").get(null);
            if (standIn == null || queue == null) {
                return true;
            }
            // Volley keeps each request in mCurrentRequests from add until finish, and finish runs
            // after the response is delivered on the main looper. A request still listed has
            // therefore not yet reached the screen.
            java.util.Set<?> current = (java.util.Set<?>) field(com.android.volley.RequestQueue.class, "mCurrentRequests").get(queue);
            // Volley's queue locks this set while adding and removing, so iterating under the same
            // lock keeps its dispatcher threads from changing it mid-loop.
            synchronized (current) {
                for (Object request : current) {
                    // Only URLs under the server's address count, so requests to other hosts, such
                    // as picture URLs, never hold up stop.
                    if (((com.android.volley.Request<?>) request).getUrl().startsWith(standIn)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a folder deletes only once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until done answers true; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // Example: a call at time t gives up on the first check made after t + 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the first check, so a condition that one idle makes true
            // returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                // The 20 ms pause between idles lets the server and Volley's background threads
                // produce replies, which the next idle then delivers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps the middle of view as a finger does: a down and an up at its place, dispatched from the
     * root of its window, so the tap lands on whatever view is drawn there. Then idles the looper.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view 120 by 90 at (10, 200) in its window is tapped at (70, 245).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now, and the up is stamped 50 ms later, so the pair
        // reads as a short tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handlers that the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
