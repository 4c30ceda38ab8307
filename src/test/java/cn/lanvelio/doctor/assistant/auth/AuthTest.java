/*
 * Robolectric checks of doctor certification against TestServer. firstStep signs a doctor in
 * through Start, opens step 1 from the me tab and fills it in. Gender is set through its popup;
 * hospital, department and title arrive as EventResult objects posted on the default EventBus, as
 * the pickers post them. The step-1 tests set replies that match the request the next button
 * sends. The step-2 test builds AuthSecondActivity directly, waits for the earlier pictures to
 * load, picks a new one and submits.
 */
package cn.lanvelio.doctor.assistant.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.DepartmentInfo;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.doctor.department.DepartmentGroup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Certification: step 1 (who and where, an optional invitation code), step 2 (the ID and badge pictures). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Each test replaces this initial list through server.replies before acting.
        server = TestServer.start(Start.replies(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Step 1 opened from the "me" tab of a doctor not yet certified, filled in through its pickers. */
    private Activity firstStep() {
        Activity home = Start.home();
        User doctor = Start.login();
        // The doctor starts uncertified with sex "男". The first test's entry expects "女", so its
        // request matches only if the popup choice replaced the cached sex.
        doctor.setIsAuthed(0);
        doctor.setSex("男");
        home.findViewById(R.id.home_tab_me_layout).performClick();
        home.findViewById(R.id.auth_layout).performClick();
        Activity first = Launch.next(home);
        first.findViewById(R.id.gender_layout).performClick();
        PopupWindow genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) genders.getContentView().findViewById(R.id.radio_button_female)).setChecked(true);
        HospitalItem hospital = new HospitalItem();
        hospital.setShortName("协和医院");
        hospital.setHosOpenId("h1");
        // Type 2 carries the hospital, 3 the department and 4 the title; each is posted with the
        // other two left null.
        post(2, hospital, null, null);
        DepartmentGroup.DepartmentItem department = new DepartmentGroup.DepartmentItem();
        department.setId(7);
        department.setName("心内科");
        post(3, null, department, null);
        DepartmentInfo title = new DepartmentInfo();
        title.setPostId(3L);
        title.setPostName("主治医师");
        post(4, null, null, title);
        return first;
    }

    /** A picker's answer, posted as the hospital, department and title pickers post it. */
    private static void post(int type, HospitalItem hospital, DepartmentGroup.DepartmentItem department, DepartmentInfo title) {
        EventResult result = new EventResult();
        result.setType(type);
        result.setHospitalApply(hospital);
        // Every result carries an empty AreaModel, just as AccountTest's fillForm posts its
        // hospital.
        result.setArea(new AreaModel());
        result.setDepartment(department);
        result.setDepartmentInfo(title);
        EventBus.getDefault().post(result);
    }

    @Test
    public void firstStepCommitsTheDoctorAndOpensTheSecond() throws Exception {
        // The single entry lists every field step 1 sends, so code 0 comes back only if gender,
        // hospital, department and title all reached the request.
        server.replies(Start.replies("{\"when\": {\"step\": 1, \"name\": \"李医生\", \"sex\": \"女\", \"hosOpenId\": \"h1\", \"hosDeptId\": 7, \"postId\": 3},"
                + " \"reply\": {\"code\": 0}}"));
        Activity first = firstStep();
        assertEquals("心内科", ((TextView) first.findViewById(R.id.department_text)).getText().toString());
        // With every field filled, next is enabled, and the department field shows the posted
        // name.
        assertTrue(first.findViewById(R.id.next).isEnabled());
        // The starts of the launch stay listed: cleared, the wait is for the one the click makes.
        shadowOf(first).clearNextStartedActivities();
        first.findViewById(R.id.next).performClick();

        // Step 2 starts only after the reply arrives, so the test idles until the start is queued;
        // peek leaves it in place for the get that follows.
        TestServer.idleUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult second = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(AuthSecondActivity.class.getName(), second.intent.getComponent().getClassName());
        // Returning RESULT_OK from step 2 is what finishes step 1.
        shadowOf(first).receiveResult(second.intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void anUnknownInvitationCodeIsShownUnderItsField() throws Exception {
        // Only the referrer must match, so any request carrying code "INV9" gets -1 and its msg.
        server.replies(Start.replies("{\"when\": {\"referrer\": \"INV9\"}, \"reply\": {\"code\": -1, \"msg\": \"邀请码不存在\"}}"));
        Activity first = firstStep();
        ((EditText) first.findViewById(R.id.et_invitation_code)).setText("INV9");
        first.findViewById(R.id.next).performClick();

        TextView hint = first.findViewById(R.id.text_view_referrer_error_hint);
        // The hint becomes visible only once the looper has delivered the reply.
        TestServer.idleUntil(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("邀请码不存在", hint.getText().toString());
    }

    @Test
    public void secondStepKeepsEarlierPicturesUploadsTheNewOneAndCommits() throws Exception {
        // This list does not go through Start.replies. The step 2 entry answers the commit, and
        // the drimg entry answers the upload with a data string. The entry without a when carries
        // the two ID pictures already on record.
        server.replies("[{\"when\": {\"step\": 2}, \"reply\": {\"code\": 0}},"
                + "{\"when\": {\"bucket\": \"drimg\"}, \"reply\": {\"code\": 0, \"data\": \"sign\"}},"
                + "{\"reply\": {\"code\": 0, \"data\": {\"idCardImg1\": {\"downloadurl\": \"http://img.example/1.jpg\", \"picStr\": \"f1_400_300_20\"},"
                + " \"idCardImg2\": {\"downloadurl\": \"http://img.example/2.jpg\", \"picStr\": \"f2_400_300_20\"}}}}]");
        Start.login();
        // Write permission is granted before the screen is built, so the tap on upload3 below can
        // start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity second = Robolectric.buildActivity(AuthSecondActivity.class, new Intent()).setup().get();
        // The first hint changes to this text once the earlier pictures have loaded, which is how
        // the test knows loading has finished.
        TestServer.idleUntil(() -> ((TextView) second.findViewById(R.id.upload_hint1)).getText().toString().equals("重新上传身份证正面"));
        // With only the two ID sides on record, submit stays disabled until the third picture is
        // added.
        assertFalse(second.findViewById(R.id.submit).isEnabled());

        second.findViewById(R.id.upload3).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(second).getNextStartedActivityForResult();
        File badge = new File(second.getCacheDir(), "badge.png");
        try (FileOutputStream out = new FileOutputStream(badge)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(badge.getPath());
        // The picker answers with select_result, a list of local paths; one 40 by 30 PNG fills the
        // slot.
        shadowOf(second).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertTrue(second.findViewById(R.id.submit).isEnabled());

        second.findViewById(R.id.submit).performClick();
        // Submitting sends the badge upload and the step-2 commit; the screen finishes after their
        // replies arrive.
        TestServer.idleUntil(() -> second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // After the commit, the cached user's isAuthed is 2.
        assertEquals(2, BaseApplication.getInstance().getUserCache().getIsAuthed());
    }
}
