/*
 * Adds a photo to a new case on UploadOrModifyActivity, then taps finish, which uploads the photo
 * to the phimg COS bucket and saves the case. pickAndFinish builds the case, simulates the image
 * picker's result and taps finish. The tests then wait for the page to finish with RESULT_OK and
 * the stored object, or for the failure toast. setUp scripts the signature and case-save replies,
 * sets a token and grants storage permission before any page opens.
 */
package cn.lanvelio.doctor.framework.load.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Case photos: picked on the upload page of a new case, sent to the COS bucket, then saved with the case. */
@RunWith(RobolectricTestRunner.class)
public class CosPhotoUploadTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The phimg entry answers the bucket signature request, and the caseId 81 entry answers
        // the case save that pickAndFinish's case leads to.
        server = TestServer.start("[{\"when\": {\"bucket\": \"phimg\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-phimg\"}},"
                + "{\"when\": {\"caseId\": 81}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {}}}]");
        BaseApplication.getInstance().setTokenCache("token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity pickAndFinish(String path) {
        CaseDetail detail = new CaseDetail();
        // A new upload with caseId 81, matching the save entry in the script.
        detail.isNewUpload = true;
        detail.caseId = 81;
        detail.patientOpenId = "p1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadOrModifyActivity.class).putExtra("data", detail);
        Activity page = Robolectric.buildActivity(UploadOrModifyActivity.class, intent).setup().get();
        GridView grid = page.findViewById(R.id.grid);
        // Tapping the first grid cell starts the picker for a result, which is then answered with
        // the one path under select_result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(path))));

        page.findViewById(R.id.case_upload_finish).performClick();
        return page;
    }

    @Test
    public void pickedCasePhotosAreUploadedThenTheCaseIsSaved() throws Exception {
        Activity page = pickAndFinish(ImageUploadTest.picture("case.png"));
        TestServer.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // TestServer.stored shows that the photo's bytes reached the phimg bucket path.
        assertTrue(TestServer.stored("cos/phimg").exists());
    }

    @Test
    public void aPhotoGoneBeforeTheUploadEndsItWithAFailure() {
        // This file is never created in the cache directory, so the upload fails, the failure
        // toast shows and the page stays open.
        Activity page = pickAndFinish(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        TestServer.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
