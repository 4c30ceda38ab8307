package cn.lanvelio.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
     * Starts the stand-in answering from the given JSON list of {"when": {...}, "reply": {...}}. The
     * default event bus is made anew: screens of earlier tests in the same sandbox stay subscribed.
     */
    public static TestServer start(String replies) throws IOException {
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestServer testServer = new TestServer(File.createTempFile("replies", ".json"));
        testServer.replies(replies);
        testServer.server.start();
        return testServer;
    }

    /** Replaces the stored replies. */
    public void replies(String replies) throws IOException {
        Files.write(data.toPath(), replies.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop();
        data.delete();
    }

    /** Runs the main looper until done answers true; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
