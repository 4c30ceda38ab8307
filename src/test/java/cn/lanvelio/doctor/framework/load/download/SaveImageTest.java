/*
 * Saves pictures through DownLoadService, served by a loopback HttpServer that hands out a small
 * PNG. The first test goes the whole way: the image browser loads the picture, a long press opens
 * the popup, the save tap starts the service, and the test runs the service itself and checks the
 * file in the camera folder and the media-scan broadcast. The other two tests call the service
 * directly to cover a body sent without a length and a 404. setUp must start both servers and mark
 * storage as usable before any test, and tearDown stops both.
 */
package cn.lanvelio.doctor.framework.load.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.constants.Constants;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saving a picture from the image browser's long-press popup into the camera folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    private TestServer server;
    private HttpServer images;
    private String base;
    /**
     * The served picture's bytes; the saved file's length is compared against them.
     */
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 4x3 RGB image written by ImageIO as PNG.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", bytes);
        png = bytes.toByteArray();
        // Port 0 takes any free loopback port; base is built from the port actually bound.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /x.png and /c.png get the PNG; any other path gets the two bytes of "no", whose
            // length 2 selects status 404.
            byte[] body = path.matches("/[xc]\\.png") ? png : "no".getBytes();
            // 0 sends the body chunked, with no length.
            exchange.sendResponseHeaders(body.length == 2 ? 404 : 200, path.equals("/c.png") ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        images.start();
        base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
        // Marks external storage as mounted and grants the write permission for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        images.stop(0);
        server.stop();
    }

    /**
     * buildService(...).create() does not run onHandleIntent, so it is called here directly on the
     * test thread.
     */
    private static void run(Intent intent) {
        DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    @Test
    public void longPressSaveStoresThePictureInTheCameraFolder() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putStringArrayListExtra(ImageBrowserActivity.IMAGE_BROWSER_KEY, new ArrayList<>(Arrays.asList(base + "x.png")));
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, open).setup().get();
        // The ViewPager's first child is the page for the single URL.
        ImageView photo = (ImageView) ((ViewPager) browser.findViewById(R.id.viewpager)).getChildAt(0);
        TestServer.idleUntil(() -> photo.getDrawable() != null);
        // A down event with no up, followed by one idle second, outlasts the long-press timeout,
        // so the popup opens.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.save_picture).performClick();

        // The save tap only starts DownLoadService; Robolectric records the intent, and run()
        // executes it.
        Intent save = shadowOf(browser).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), save.getComponent().getClassName());
        run(save);
        TestServer.idleUntil(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The temp file is renamed with the extension of its image type (jpg where none is read).
        File[] saved = new File(Constants.CAMERA_DIR).listFiles((dir, name) -> name.matches("\\d+\\.\\w+"));
        assertEquals(1, saved.length);
        // The stored file has exactly the served PNG's length.
        assertEquals(png.length, saved[0].length());
        // The first broadcast sent is a media-scanner scan of the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aPictureSentWithoutALengthIsSaved() {
        // /c.png is sent with a response length of 0, so the body is chunked and carries no
        // length.
        run(new Intent().putExtra("download_url", base + "c.png"));
        TestServer.idleUntil(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingPictureToastsTheFailure() {
        // gone.png gets the 404 reply, which ends in the failure toast.
        run(new Intent().putExtra("download_url", base + "gone.png"));
        TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
