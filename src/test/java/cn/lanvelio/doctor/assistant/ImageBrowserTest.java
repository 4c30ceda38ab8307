/*
 * Robolectric checks of the two picture browsers, each started directly with the intent extras its
 * callers build. picture writes a local PNG, which gives a drawable of known size. The pager test
 * finds the local picture's page by that width. The single-picture test checks that the view is
 * laid out at the screen width with the picture's height-to-width ratio.
 */
package cn.lanvelio.doctor.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

/** The picture browsers: a pager of pictures opened at the one tapped, and one zoomable picture sized to its own ratio. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    /** A local picture of the given size, as a screen passes the pictures a doctor picked. */
    private static String picture(int width, int height) throws Exception {
        // The file name depends only on width, so two pictures of the same width would share one
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void opensAtTheTappedPictureAndATapCloses() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add("http://img.example/case1.jpg");
        images.add(picture(40, 30));
        // as ImageBrowserActivity.startFromView builds it for a case's pictures
        Intent intent = new Intent().putStringArrayListExtra("image_browser", images).putExtra("position", 1)
                .putExtra("left", 10).putExtra("top", 200).putExtra("width", 120).putExtra("height", 90);
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();

        ViewPager pager = browser.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Position 1 opens on the second entry, the local file.
        assertEquals(1, pager.getCurrentItem());
        PhotoView local = null;
        // Only the local file has a drawable whose intrinsic width is 40, so scanning the pager's
        // children finds its PhotoView whatever order the pages were attached in.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == 40) {
                local = (PhotoView) page;
            }
        }
        assertNotNull(local);

        // Calling the photo tap listener directly stands for a tap on the picture, here at its
        // middle.
        local.getOnPhotoTapListener().onPhotoTap(local, 0.5f, 0.5f);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void singlePictureTakesTheScreenWidthAndItsRatio() throws Exception {
        Intent intent = new Intent().putExtra("image_browser", picture(800, 400))
                .putExtra("image_width", 800).putExtra("image_height", 400);
        Activity browser = Robolectric.buildActivity(SingleImageBrowserActivity.class, intent).setup().get();

        ImageView image = browser.findViewById(R.id.image_view_id);
        ViewGroup.LayoutParams size = image.getLayoutParams();
        int screen = browser.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, size.width);
        // The height is the width times 400/800: on a screen 1080 pixels wide, the view is 540
        // high.
        assertEquals(screen / 2, size.height);
        assertNotNull(image.getDrawable());

        browser.findViewById(R.id.photo_view_back).performClick();
        assertTrue(browser.isFinishing());
    }
}
