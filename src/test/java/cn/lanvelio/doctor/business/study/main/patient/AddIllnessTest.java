/*
 * Tests AddIllnessFragment, which adds one record to a patient's case: a type picked in a popup, a
 * date from a DatePickerDialog, free text, and a save. setUp resets the event bus, logs in a
 * certified doctor and serves two replies. It then hosts the fragment in a bare BaseActivity with
 * the patient openId and case id as arguments. One test saves a record and reads the draft file it
 * leaves behind. The other checks the order in which missing fields are reported.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One record of a patient's case (type, date, text, pictures), saved and kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class AddIllnessTest {

    private TestServer server;
    private BaseActivity host;
    private AddIllnessFragment record;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // The save entry lists the exact openId, case id, item code, text and date. The reply with
        // itemId 21 is returned only if the fragment sends all of them. The type list has an empty
        // when, so it answers any request the save entry does not claim; it is listed second so it
        // does not shadow the save.
        server = TestServer.start(Patients.list(
                Patients.ok("{'patientOpenId':'p1','caseId':9,'itemCode':'C2','content':'血压 150/95','entryDate':'2024-05-03'}",
                        "{'caseId':9,'itemId':21}"),
                "{'when':{},'reply':{'code':0,'msg':'','data':[{'itemTitle':'门诊记录','itemCode':'C1'},"
                        + "{'itemTitle':'检查报告','itemCode':'C2'},{'itemTitle':'用药记录','itemCode':'C3'}]}}"));
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        record = new AddIllnessFragment();
        Bundle args = new Bundle();
        args.putString(AddIllnessFragment.EXTRA_PATIENT_OPENID, "p1");
        args.putLong(AddIllnessFragment.EXTRA_PATIENT_CASEID, 9);
        record.setArguments(args);
        // Adding the fragment takes effect on the main looper, hence the wait for its view on the
        // next line.
        FragmentNavigator.addFragmentDefault(host.getSupportFragmentManager(), record, "AddIllFragment");
        TestServer.idleUntil(() -> record.getView() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) record.getView().findViewById(id)).getText().toString();
    }

    /**
     * Confirming the popup without scrolling takes its preselected entry, the second type C2,
     * which the save entry expects.
     */
    private void pickTypeAndDate() {
        record.getView().findViewById(R.id.type_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        record.getView().findViewById(R.id.date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so month 4 here is the fifth month, matching
        // the entryDate in the save entry.
        date.updateDate(2024, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date text is filled in after the dialog closes, so the test waits for it before
        // reading.
        TestServer.idleUntil(() -> !text(R.id.date_select).isEmpty());
    }

    @Test
    public void aRecordIsSavedThenKeptAsTheDraft() {
        // The type popup can only appear after the type list reply has arrived, so the tap is
        // repeated until a popup window exists.
        TestServer.idleUntil(() -> {
            record.getView().findViewById(R.id.type_layout).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        pickTypeAndDate();
        assertEquals("检查报告", text(R.id.type_select));
        assertEquals("2024-05-03", text(R.id.date_select));
        ((EditText) record.getView().findViewById(R.id.et_ill_record)).setText("血压 150/95");

        // Saving sends the matched request. The host activity finishes once the reply arrives,
        // which the next line waits for.
        record.getView().findViewById(R.id.finish).performClick();
        TestServer.idleUntil(host::isFinishing);
        String draft = new AppCache(host).readFile(Constants.FILE_DIR, "cache_file_default");
        // The draft holds the entered text and the server's itemId 21, so the stored record
        // carries the id the save returned.
        assertTrue(draft, draft.contains("血压 150/95") && draft.contains("\"itemId\":21"));
    }

    @Test
    public void typeDateAndTextAreAskedForInTurn() {
        // Each tap of finish reports only the first missing field, in the order type, date, text.
        record.getView().findViewById(R.id.finish).performClick();
        assertEquals("请选择病历类型", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> {
            record.getView().findViewById(R.id.type_layout).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // Confirms a type but no date, so the next finish must complain about the date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        record.getView().findViewById(R.id.finish).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        pickTypeAndDate();
        record.getView().findViewById(R.id.finish).performClick();
        assertEquals("请填写病情内容", ShadowToast.getTextOfLatestToast());
    }
}
