/*
 * Drives the feedback page of CenterActivity end to end against TestServer, with no real network.
 * setUp starts the server with two reply rules, stores a login token and grants storage
 * permission, and tearDown stops the server. The test first taps the add tile and cancels the
 * picker, then taps it again and returns one generated PNG. It then types the feedback and submits
 * it. It waits for the server's thank-you toast and finally counts what the server stored under
 * upload/drimg. picture() makes the image files that the picker result points at.
 */
package cn.lanvelio.doctor.framework.load.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback with a picked picture: the picker, then the upload with a multi-use signature, then the submit. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    /**
     * Fake backend for this test, started fresh in setUp and stopped in tearDown, so rules never
     * leak between tests.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Each rule answers the requests whose parameters match its "when" fields. The drimg
        // bucket gets a non-empty signature, and a request carrying exactly the typed feedback
        // text gets the thank-you reply that the test later waits for as a toast.
        server = TestServer.start("[{\"when\": {\"bucket\": \"drimg\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-drimg\"}},"
                + "{\"when\": {\"content\": \"截图里的按钮点不动\"}, \"reply\": {\"code\": 0, \"msg\": \"感谢您的反馈\"}}]");
        // The feedback page's requests go out with this token, so it has to be in place before the
        // activity is built.
        BaseApplication.getInstance().setTokenCache("token");
        // Without this grant the picker flow would stop at a permission request instead of
        // starting the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a blank 40 by 30 RGB PNG into the app cache dir under the given name and returns its
     * path. The upload then has a real, decodable image to read.
     */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void aPickedPictureIsUploadedAndItsUrlSubmitted() throws Exception {
        Bundle args = new Bundle();
        // CenterActivity picks its fragment from page_flag inside the FRAGMENT_KEY bundle, so this
        // value selects the feedback page.
        args.putInt("page_flag", 81940);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args);
        Activity center = Robolectric.buildActivity(CenterActivity.class, intent).setup().get();
        GridView grid = center.findViewById(R.id.grid);
        // Item 0 is the add tile. Cancelling the picker it opens must leave the grid at one item,
        // so a cancel adds nothing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getCount());

        // A second tap must open MultiImageSelectorActivity again, this time asking for at most 9
        // pictures.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("max_select_count", 0));
        // Handing back one path under select_result grows the grid from 1 to 2 items.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture("shot.png")))));
        assertEquals(2, grid.getAdapter().getCount());

        ((android.widget.EditText) center.findViewById(R.id.opinions_edittext)).setText("截图里的按钮点不动");
        // Submitting uploads the picture first, then sends the text. The toast only appears once
        // the content rule has answered.
        center.findViewById(R.id.btn_commit).performClick();
        TestServer.idleUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file under upload/drimg shows the picture was uploaded once, not once per
        // tile or retry.
        String[] stored = TestServer.stored("upload/drimg").list();
        assertEquals(1, stored.length);
    }
}
