/*
 * Drives UploadOrModifyActivity as started from a loaded CaseDetailActivity, for a new batch or
 * for a rejected one. Robolectric records the launch without running it, so upload builds the page
 * from the recorded intent. pick taps the last grid cell and answers the picker with freshly
 * written PNG files. It returns the picker intent so its max_select_count can be read. Saving
 * fetches an upload signature and then sends the batch. Only a successful save finishes the page
 * and hands a result back to the detail.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.disease.detail.CaseDetailTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Up to 20 photos of a case, uploaded, then saved as a batch. */
@RunWith(RobolectricTestRunner.class)
public class CaseUploadTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Patients.login(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replies: a signature for the phimg bucket, empty answers for saving a changed batch
        // (caseId with itemId) or a new one (caseId with patientOpenId), and the case itself for
        // the reload.
        server = TestServer.start(Patients.list(Patients.ok("{'bucket':'phimg'}", "'sign'"),
                Patients.ok("{'caseId':9,'itemId':5}", "{}"), Patients.ok("{'caseId':9,'patientOpenId':'p1'}", "{}"),
                Patients.ok("{'caseId':9}", CaseDetailTest.CASE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the upload a button of the case's detail asks for. */
    private static Activity upload(Activity detail, int button) {
        View view = detail.findViewById(button);
        view.performClick();
        // peek leaves the request queued, so a test can later take it with
        // getNextStartedActivityForResult and deliver the result to the detail.
        Intent intent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        // setup runs the page through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(UploadOrModifyActivity.class, intent).setup().get();
    }

    /** Picks the given number of photos from the add cell. */
    private static Intent pick(Activity upload, int count) throws Exception {
        GridView grid = upload.findViewById(R.id.grid);
        // The add cell is the last grid item, so the picker is opened through the last position.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "case" + i + ".png");
            // Each file is a real 40 by 30 PNG named by its index, so the page can read it.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            photos.add(file.getPath());
        }
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        // The picker intent is returned so a test can check how many photos it still allows.
        return picker;
    }

    @Test
    public void aNewBatchIsUploadedSavedAndTheCaseReloaded() throws Exception {
        Activity detail = CaseDetailTest.open();
        CaseDetailTest.batches(detail);
        Activity upload = upload(detail, R.id.upload_image);
        assertEquals("P1 | 冠心病随访", ((TextView) upload.findViewById(R.id.case_name_number)).getText().toString());
        pick(upload, 2);
        // Two photos plus the add cell make three grid items.
        assertEquals(3, ((GridView) upload.findViewById(R.id.grid)).getAdapter().getCount());

        upload.findViewById(R.id.case_upload_finish).performClick();
        TestServer.idleUntil(upload::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Takes the request peeked in upload and answers the detail with the upload's result code.
        // The detail then sets RESULT_OK as its own result.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(request.intent, shadowOf(upload).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void twentyPhotosAtMostAndDeletingOneBringsTheAddCellBack() throws Exception {
        Activity upload = upload(CaseDetailTest.open(), R.id.upload_image);
        // An empty batch allows 20. After 12 are picked, the next pick allows 20 − 12 = 8.
        assertEquals(20, pick(upload, 12).getIntExtra("max_select_count", 0));
        assertEquals(8, pick(upload, 8).getIntExtra("max_select_count", 0));
        GridView grid = upload.findViewById(R.id.grid);
        // With 20 photos the add cell is gone, so the count is 20, not 21.
        assertEquals(20, grid.getAdapter().getCount());

        // Waits for all 20 cells to be laid out so that cell 3 can be reached.
        TestServer.idleUntil(() -> grid.getChildCount() == 20);
        grid.getChildAt(3).findViewById(R.id.image_delete).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Deleting asks for confirmation, and the right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_button_right_click).performClick();
        // 19 photos plus the returned add cell make 20 again, and the next pick allows 20 − 19 =
        // 1.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(1, pick(upload, 1).getIntExtra("max_select_count", 0));
    }

    @Test
    public void aRejectedBatchShowsWhyAndASaveRefusedKeepsThePage() throws Exception {
        Activity detail = CaseDetailTest.open();
        CaseDetailTest.batches(detail).getChildAt(1).findViewById(R.id.modify_batch).performClick();
        Activity upload = Robolectric.buildActivity(UploadOrModifyActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();

        // The rejection reason from the case reply is shown in brackets.
        assertEquals("（照片模糊）", ((TextView) upload.findViewById(R.id.check_message)).getText().toString());
        upload.findViewById(R.id.case_upload_finish).performClick();
        // Saving with no photos is refused with a toast before any request.
        assertEquals("请选择要上传的病例", ShadowToast.getTextOfLatestToast());
        // The rejected batch had no photos, so the picker allows all 20.
        assertEquals(20, pick(upload, 1).getIntExtra("max_select_count", 0));

        // The signature is still granted, but the save fails with code 3 and an empty message,
        // which brings the generic failure toast.
        server.replies(Patients.list(Patients.ok("{'bucket':'phimg'}", "'sign'"), Patients.fail("{'caseId':9}", 3, "")));
        upload.findViewById(R.id.case_upload_finish).performClick();
        TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused save the page stays open.
        assertFalse(upload.isFinishing());
    }
}
