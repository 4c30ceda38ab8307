/*
 * Runs under Robolectric with native graphics on a 360x640 dp xxhdpi screen. start starts
 * TestServer from the reply file, launches through startFromLauncher and captures the reached
 * activity. The server is stopped in finally, even when a step fails. next turns a recorded start
 * request into a live activity, and save renders any view tree to a file.
 */
package cn.lanvelio.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API stand-in with stubs/server/start-replies.json, launches
 * the launcher activity as Android does, lets the splash pass, prints the activity reached and
 * writes a PNG of its screen to target/start.png. Run with -Dlater=true for a launch after the
 * first (the guide already seen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        TestServer server = TestServer.start(new String(
                Files.readAllBytes(Paths.get("stubs/server/start-replies.json")), StandardCharsets.UTF_8));
        try {
            // Boolean.getBoolean is true only when the system property "later" equals "true",
            // ignoring case; unset means a first launch.
            Activity activity = startFromLauncher(Boolean.getBoolean("later"));
            TestServer.idleUntil(() -> true);
            // Advances the main looper's clock by two seconds and runs tasks due in that span, so
            // the reached activity's delayed work happens before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Activity reached: " + activity.getClass().getName());
            File png = new File("target/start.png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen written to " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /** Launches StartPageActivity, lets the splash pass and opens the activity it starts. */
    public static Activity startFromLauncher(boolean later) {
        if (later) {
            // Written before the splash is built, so the value is in place when it starts.
            cn.lanvelio.doctor.framework.util.PrefsHelper.getInstance().saveBoolean("is_first_install", true, false);
        }
        Activity splash = Robolectric.buildActivity(StartPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // If the splash starts its next activity later than 1.6 s, next finds no intent and fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(splash);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The same intent is passed, so the new activity sees its extras.
            return Robolectric.buildActivity(target, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void save(View root, File png) throws Exception {
        // 1080 × 1920 px is the configured 360 × 640 dp at xxhdpi's density of 3.
        int width = 1080;
        int height = 1920;
        // Measuring and laying out at exactly this size makes the drawing independent of the
        // view's earlier size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
