/*
 * Opens StatementActivity with an AzCaseModel whose showStatement is 1 and whose statement is
 * HTML, then checks both buttons. Agreeing sends a create request. Only after the reply with
 * caseId 15 does the page start UploadOrModifyActivity and finish. Refusing finishes at once and
 * starts nothing.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A template's statement; agreeing creates the case and opens its upload. */
@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Patients.login(1);
        // The single reply pairs patient p1 and template P3 with the new case id 15.
        server = TestServer.start(Patients.list(Patients.ok("{'patientOpenId':'p1','projectNo':'P3'}", "{'caseId':15}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity statement() {
        AzCaseModel model = new AzCaseModel();
        model.patientOpenId = "p1";
        model.projectNo = "P3";
        model.caseName = "糖尿病";
        model.showStatement = 1;
        // The statement holds markup and an image tag, so the page renders HTML with a picture.
        model.statement = "<p>知情同意书</p><img src='http://img.example/s.png'>";
        return Patients.start(StatementActivity.class, new Intent().putExtra("data", model));
    }

    @Test
    public void agreeingCreatesTheCaseAndOpensItsUpload() {
        Activity statement = statement();
        statement.findViewById(R.id.right_btn).performClick();
        // Finishing follows the create reply, so the wait comes before the launch is read.
        TestServer.idleUntil(statement::isFinishing);

        Intent upload = shadowOf(statement).getNextStartedActivity();
        assertEquals(UploadOrModifyActivity.class.getName(), upload.getComponent().getClassName());
        CaseDetail detail = upload.getParcelableExtra("data");
        // The new CaseDetail carries the returned id and the template's name, marked as a new
        // upload.
        assertEquals(15, detail.caseId);
        assertEquals("糖尿病", detail.caseName);
        assertTrue(detail.isNewUpload);
    }

    @Test
    public void refusingLeavesWithoutACase() {
        Activity statement = statement();
        statement.findViewById(R.id.left_btn).performClick();
        // Refusing needs no reply: the page is finishing right after the click.
        assertTrue(statement.isFinishing());
        assertEquals(null, shadowOf(statement).getNextStartedActivity());
    }
}
