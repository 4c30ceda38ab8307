/*
 * Launching the app makes CrashHandler's singleton the default uncaught-exception handler. The
 * test then sets a collecting handler as the default, calls init again, and lets a worker thread
 * die of an uncaught exception. Exactly one report must appear in Constants.ERROR_LOG_DIR, holding
 * the exception and ending with #end. The exception must also be passed on to the handler that was
 * the default when init ran.
 */
package cn.lanvelio.doctor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.constants.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The application's crash handler writes a report of an uncaught exception. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheErrorLog() throws Exception {
        // External storage is marked mounted before launch and before anything tries to write the
        // report.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Launch.startFromLauncher(true);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e)); // a device's own handler
        // init runs after the default was replaced, so the handler current at that moment is the
        // one the last assertion expects the exception to reach.
        CrashHandler.getInstance().init(BaseApplication.getInstance());
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("病例加载失败");
        });
        worker.start();
        // The handler runs on the worker before it ends, so after join the report is on disk and
        // the list is filled.
        worker.join();

        File[] logs = new File(Constants.ERROR_LOG_DIR).listFiles();
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("java.lang.IllegalStateException: 病例加载失败"));
        assertTrue(report.endsWith("#end"));
        assertEquals("病例加载失败", passedOn.get(0).getMessage());
    }
}
