/*
 * Opens the column question screen with page_flag 9236 and family id 5, then checks its validation
 * order before publishing. The single reply answers the publish request only when it carries
 * family 5, the description, sex 1 and age 60, and it returns question id 102. The description is
 * checked first. Once an extra section is checked and filled, the patient's sex is checked next.
 * With sex, age and hospitalisation date set, the screen publishes, finishes, and starts the next
 * screen with the new id.
 */
package cn.lanvelio.doctor.business.question;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking in a column (9236): the description, a filled extra section, and the patient details it then needs. */
@RunWith(RobolectricTestRunner.class)
public class AskColumnQuestionTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aColumnQuestionWithAnExtraSectionNeedsThePatientDetails() throws Exception {
        server.replies(Q.all(ok("'familyId':5,'content':'胸闷两周','sex':1,'age':60", "{'id':102}")));
        Q.login();
        Bundle args = new Bundle();
        args.putInt("page_flag", 9236);
        args.putLong(QuestionActivityForColumn.KEY_COLUMN_FAMILY_ID, 5);
        QuestionActivityForColumn screen = Q.withArgs(QuestionActivityForColumn.class, args);
        View main = screen.findViewById(R.id.main_case);
        View extra = screen.findViewById(R.id.extra1);

        // Publishing with an empty description only shows the empty-content toast.
        screen.findViewById(R.id.question_publish_btn).performClick();
        assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.disease_desc)).setText("胸闷两周");
        ((CheckBox) extra.findViewById(R.id.text_category_icon)).setChecked(true);
        ((EditText) extra.findViewById(R.id.disease_desc)).setText("活动后加重");
        // Checking and filling the extra section makes the patient details required, and the sex
        // is the first of them checked.
        screen.findViewById(R.id.question_publish_btn).performClick();
        assertEquals("请选择患者性别", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.gender_layout).performClick();
        // The gender picker is a popup window. The reply matches only sex 1, so choosing female
        // must send 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.female_layout).performClick();
        ((EditText) screen.findViewById(R.id.patient_age)).setText("60");
        screen.findViewById(R.id.hospitalization_time_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Q.settle(100);
        screen.findViewById(R.id.question_publish_btn).performClick();
        // The screen finishes only after the publish reply has arrived.
        Q.until(() -> screen.isFinishing());
        // The next screen receives the new id 102, as a string question_openid, inside its
        // fragment bundle.
        assertEquals("102", Q.started(screen).getBundleExtra(BaseActivity.FRAGMENT_KEY).getString("question_openid"));
    }
}
