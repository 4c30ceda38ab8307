/*
 * Opens PatientDetailActivity for patient p1 against canned replies. It checks the profile, the
 * follow toggle and both paths of adding a case. setUp waits for the BMI text, which only the
 * detail reply fills, so every test starts with the page loaded. Launches the page makes are read
 * back in order with next, which also checks the target class. templates resets the replies before
 * each tap on add_case, so every choice starts from the same template list.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.detail.account.AccountInfoActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.StatementActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.detail.CaseDetailActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One patient's profile, vitals, labels and cases, follow, chat and adding a case. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    /**
     * The detail reply: two labels, no blood sugar value, and one case whose single batch has
     * status -1.
     */
    public static final String DETAIL = "{'special':0,'patientInfo':{'patientOpenId':'p1','name':'张三','sex':'男','age':'45',"
            + "'height':'175','weight':'70','mobile':'13900000000','bloodPressure':'120/80','bloodPressureTime':'05-01'},"
            + "'labels':[{'id':1,'name':'高血压'},{'id':2,'name':'糖尿病'}],"
            + "'caseList':[{'caseId':9,'caseNo':'C009','projectNo':'P1','caseName':'冠心病随访',"
            + "'caseItemList':[{'batch':'1','itemId':5,'created':'2024-05-01','status':-1}]}]}";

    private TestServer server;
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // The {} pair answers the account check with show 0, which makes add_case ask for the
        // account info first. templates replaces it with show 1.
        server = TestServer.start(Patients.list(
                Patients.ok("{'opt':1}", "{'special':1}"),
                Patients.ok("{'projectNo':'P2'}", "{'caseId':12}"),
                Patients.ok("{'patientOpenId':'p1'}", DETAIL),
                Patients.ok("{}", "{'show':0,'idCardNo':'110101199001011234','bankNo':'6222020200001234567'}")));
        detail = Patients.start(PatientDetailActivity.class, new Intent().putExtra("data", "p1"));
        // An empty BMI means the detail reply is not applied yet.
        TestServer.idleUntil(() -> text(R.id.tv_bmi).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next recorded launch and fails unless it targets the given class. Each call
     * consumes one launch.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheProfileVitalsLabelsAndCasesWhoseRowOpensTheCase() {
        assertEquals("张三", text(R.id.patient_name));
        assertEquals("45岁", text(R.id.age));
        // BMI is weight over height in metres squared: 70 / 1.75² = 22.857…, shown to two decimals
        // as 22.86.
        assertEquals("22.86", text(R.id.tv_bmi));
        // The reply has no blood sugar fields, so both halves show a dash.
        assertEquals("-/-", text(R.id.blood_sugar));
        // Two labels in the reply give two children in the first child of select_layout.
        assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.select_layout)).getChildAt(0)).getChildCount());
        ViewGroup cases = detail.findViewById(R.id.case_list);
        assertEquals("NO：C009", ((TextView) cases.getChildAt(0).findViewById(R.id.case_no)).getText().toString());
        assertEquals("P1 | 冠心病随访", ((TextView) cases.getChildAt(0).findViewById(R.id.case_name)).getText().toString());

        cases.getChildAt(0).performClick();
        Intent open = next(CaseDetailActivity.class);
        // The case id goes out as a long extra named caseOpenId, with the patient id beside it.
        assertEquals(9L, open.getLongExtra("caseOpenId", 0));
        assertEquals("p1", open.getStringExtra("patientOpenId"));
        detail.findViewById(R.id.contact_patient).performClick();
        // The contact button launches ChatActivity with a chatInfo extra.
        assertTrue(next(ChatActivity.class).hasExtra("chatInfo"));
    }

    @Test
    public void followIsToggledByTheServersAnswer() {
        detail.findViewById(R.id.concern_layout).performClick();
        // The label changes only once the reply with special 1 arrives, not on the tap itself.
        TestServer.idleUntil(() -> text(R.id.concern).equals("已特别关注"));
    }

    @Test
    public void addingACaseFirstAsksForTheAccountInfo() {
        detail.findViewById(R.id.add_case).performClick();
        // The popup appears after the show 0 reply, and its right button leads to the account
        // page.
        TestServer.idleUntil(() -> popup() != null);
        popup().getContentView().findViewById(R.id.button_right).performClick();

        Intent account = next(AccountInfoActivity.class);
        // The account page receives the check reply as a CheckInfoModel, plus the text it toasts
        // after saving.
        assertEquals("6222020200001234567", ((CheckInfoModel) account.getParcelableExtra("data")).bankNo);
        assertEquals("保存成功，您可以添加病例了", account.getStringExtra("texts"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Asks for the templates (the account info being complete) and answers the rows of the popup shown. */
    private RecyclerView templates(String list) throws Exception {
        server.replies(Patients.list(Patients.ok("{'projectNo':'P2'}", "{'caseId':12}"),
                Patients.ok("{'patientOpenId':'p1'}", list), Patients.ok("{}", "{'show':1}")));
        // getLatestPopupWindow returns the last popup ever shown, so the earlier one is kept in
        // order to wait for a new one.
        PopupWindow before = popup();
        detail.findViewById(R.id.add_case).performClick();
        TestServer.idleUntil(() -> popup() != before);
        RecyclerView rows = ((LYRecyclerView) popup().getContentView().findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** Taps a template row of the popup, scrolled into its view. */
    private void choose(String list, int position) throws Exception {
        RecyclerView rows = templates(list);
        // A row has no holder until it is attached, so the list is scrolled first and then
        // awaited.
        rows.scrollToPosition(position);
        TestServer.idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        TestServer.tap(rows.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void aTemplateCreatesTheCaseOrShowsItsStatementOrIsRefusedWhenUsed() throws Exception {
        // Three templates: hased 1 already exists, showStatement 0 creates the case at once, and
        // showStatement 1 opens the statement first.
        String list = "[{'projectNo':'P1','caseName':'冠心病随访','hased':1},"
                + "{'projectNo':'P2','caseName':'高血压','hased':0,'showStatement':0},"
                + "{'projectNo':'P3','caseName':'糖尿病','hased':0,'showStatement':1,'statement':'<p>知情同意</p>'}]";
        // Titles get a 1-based number prefix, so the first row reads 1.P1 | 冠心病随访.
        assertEquals("1.P1 | 冠心病随访", ((TextView) templates(list).getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Each choose reopens the popup with fresh replies, so rows 0, 2 and 1 are tapped on
        // separate popups.
        choose(list, 0);
        assertEquals("该模板病例已存在，请查看上方信息", ShadowToast.getTextOfLatestToast());
        choose(list, 2);
        AzCaseModel statement = next(StatementActivity.class).getParcelableExtra("data");
        assertEquals("p1", statement.patientOpenId);
        choose(list, 1);
        // UploadOrModifyActivity starts only after the create reply with caseId 12, hence the
        // wait.
        TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The new case travels as a CaseDetail marked as a new upload, carrying the returned id
        // and the template's projectNo.
        CaseDetail created = next(UploadOrModifyActivity.class).getParcelableExtra("data");
        assertEquals(12, created.caseId);
        assertEquals("P2", created.projectNo);
        assertTrue(created.isNewUpload);
    }

    @Test
    public void noTemplateIsSaid() throws Exception {
        // With show 1 and an empty template list, a toast says there is no template.
        server.replies(Patients.list(Patients.ok("{'patientOpenId':'p1'}", "[]"), Patients.ok("{}", "{'show':1}")));
        detail.findViewById(R.id.add_case).performClick();
        TestServer.idleUntil(() -> "暂无病例模板".equals(ShadowToast.getTextOfLatestToast()));
    }
}
