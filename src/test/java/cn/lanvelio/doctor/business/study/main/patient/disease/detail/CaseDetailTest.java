/*
 * Opens CaseDetailActivity for case 9 of patient p1 and checks how its batches are shown. The list
 * shows a header row followed by one row per batch, so the two batches in CASE make three
 * children. Only the rejected batch keeps its modify button. CaseUploadTest also calls open and
 * batches, so it starts from this same loaded page.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The uploaded batches of one case with their review, a new batch or a rejected one's change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CaseDetailTest {

    /**
     * Two batches: itemId 5 rejected with status -1 and an error message, and itemId 6 passed with
     * status 1. Neither has photos.
     */
    public static final String CASE = "{'caseId':9,'caseNo':'C009','projectNo':'P1','caseName':'冠心病随访','caseItemList':["
            + "{'itemId':5,'created':'2024-05-01','status':-1,'checkErrorMsg':'照片模糊','pics':[]},"
            + "{'itemId':6,'created':'2024-05-02','status':1,'pics':[]}]}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Patients.login(1);
        server = TestServer.start(Patients.list(Patients.ok("{'caseId':9}", CASE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The case as a case row of the patient's detail opens it. */
    public static Activity open() {
        // caseOpenId goes in as a long, matching what a case row of the patient detail sends.
        return Patients.start(CaseDetailActivity.class, new Intent().putExtra("caseOpenId", 9L).putExtra("patientOpenId", "p1"));
    }

    public static RecyclerView batches(Activity detail) {
        RecyclerView list = ((LYRecyclerView) detail.findViewById(R.id.case_list)).getRecyclerView();
        // Three children: the header and two batch rows.
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatchesAndChangesOnlyARejectedOne() {
        Activity detail = open();
        RecyclerView list = batches(detail);

        assertEquals("NO: C009", text(list.getChildAt(0), R.id.case_number));
        // A rejected batch shows its checkErrorMsg in full-width brackets after the status.
        assertEquals("审核不通过（照片模糊）", text(list.getChildAt(1), R.id.item_status));
        assertEquals("审核通过", text(list.getChildAt(2), R.id.item_status));
        // A passed batch hides the modify button.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.modify_batch).getVisibility());
        // project_title stays hidden while batches exist.
        assertEquals(View.GONE, detail.findViewById(R.id.project_title).getVisibility());

        list.getChildAt(1).findViewById(R.id.modify_batch).performClick();
        // Modify is started for a result, so it is read with getNextStartedActivityForResult.
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(UploadOrModifyActivity.class.getName(), modify.getComponent().getClassName());
        // The batch travels as a CaseDetail with isNewUpload false, its item and the patient id.
        CaseDetail batch = modify.getParcelableExtra("data");
        assertFalse(batch.isNewUpload);
        assertEquals(5, batch.mCaseItem.itemId);
        assertEquals("p1", batch.patientOpenId);
    }

    @Test
    public void aCaseWithoutBatchesShowsItsNumberAboveTheEmptyList() throws Exception {
        // The same case with an empty caseItemList.
        server.replies(Patients.list(Patients.ok("{'caseId':9}", "{'caseId':9,'caseNo':'C009','projectNo':'P1','caseName':'冠心病随访','caseItemList':[]}")));
        Activity detail = open();
        // With no batches the title block becomes visible and shows projectNo | caseName.
        TestServer.idleUntil(() -> detail.findViewById(R.id.project_title).getVisibility() == View.VISIBLE);
        assertEquals("P1 | 冠心病随访", ((TextView) detail.findViewById(R.id.case_name)).getText().toString());
    }
}
