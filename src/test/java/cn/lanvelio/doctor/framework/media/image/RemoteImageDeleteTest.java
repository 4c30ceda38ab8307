/*
 * Shows that clearing the saved supplements on QuestionActivity's draft page deletes their
 * pictures from TestServer's storage. setUp creates a file under upload/drimg and builds its file
 * URI. The server gets a single signature rule that matches only that bucket together with that
 * exact fileId. The test writes a cached draft whose supplement image points at the file, opens
 * the supplement page and presses its title's right button. It then waits until the stored file is
 * gone.
 */
package cn.lanvelio.doctor.framework.media.image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.cache.AppCache;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clearing a question draft's supplements deletes their uploaded pictures with a one-time signature. */
@RunWith(RobolectricTestRunner.class)
public class RemoteImageDeleteTest {

    /**
     * Started in setUp with a rule bound to this test's file URI, and stopped in tearDown.
     */
    private TestServer server;
    private File uploaded;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Stands in as the stored copy of an earlier upload. The test passes only once the server
        // has deleted it.
        uploaded = TestServer.stored("upload/drimg/1700000000000-1.jpg");
        uploaded.getParentFile().mkdirs();
        // Fails the setup if the file already existed, so a leftover from another run cannot make
        // the deletion look done.
        assertTrue(uploaded.createNewFile());
        url = Uri.fromFile(uploaded).toString();
        // The rule needs bucket drimg and the bare URL as fileId. A request with any other fileId
        // gets no signature, and nothing is deleted.
        server = TestServer.start("[{\"when\": {\"bucket\": \"drimg\", \"fileId\": \"" + url + "\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-once\"}}]");
        BaseApplication.getInstance().setTokenCache("token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clearingTheSupplementsDeletesTheirUploadedPictures() {
        Bundle args = new Bundle();
        // QuestionActivity picks its fragment from page_flag inside the FRAGMENT_KEY bundle.
        args.putInt("page_flag", 5136);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args);
        Activity page = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // A supplement saved earlier on the page, with its picture uploaded: url_width_height_kb.
        new AppCache(page).write("{\"exList\": [{\"code\": \"c1\", \"name\": \"既往史\", \"content\": \"高血压5年\","
                + " \"imgs\": [\"" + url + "_40_30_1\"]}]}", Constants.FILE_DIR, "cache_file_default");
        // The cached image entry is url_40_30_1, so the page has to cut the size suffix off to
        // send the bare URL that the rule expects. Opening the supplement list then waits for its
        // title bar.
        page.findViewById(R.id.question_add_more_layout).performClick();
        TestServer.idleUntil(() -> page.findViewById(R.id.question_publish_more_title) != null);

        ((ViewTitle) page.findViewById(R.id.question_publish_more_title)).getRightView().performClick();
        // Ends only when the server has removed the file, which means the right-hand title button
        // signed and sent a delete request per picture.
        TestServer.idleUntil(() -> !uploaded.exists());
    }
}
