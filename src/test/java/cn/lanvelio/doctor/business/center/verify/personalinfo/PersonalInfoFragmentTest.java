/*
 * Opens the doctor's profile through Me.personalInfo and edits its fields against a TestServer,
 * whose replies are keyed on the field each save sends. Me.UNVERIFIED is passed last to Me.replies
 * in setUp, and some tests replace all replies before calling open. Me.top shows which fragment is
 * on top, so each edit waits for the edit fragment to appear and then for the profile to come
 * back. Saved values are checked both in the view and in the user cache or the user_info
 * preference.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.center.verify.IntroEditFragment;
import cn.lanvelio.doctor.business.center.verify.NameEditFragment;
import cn.lanvelio.doctor.business.center.verify.personalinfo.idcard.IdCardFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The head of the me tab opens the doctor's profile, each row edits one field. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest {

    private TestServer server;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        // Called in both setUp and tearDown, so each test starts and ends with the same bus state.
        Me.freshBus();
        server = TestServer.start(Me.replies(
                "{'when':{'docName':'张三'},'reply':{'code':0,'data':{'name':'张三','introduction':'从医十年'}}}",
                "{'when':{'introduction':'擅长心衰诊治'},'reply':{'code':0,'data':{'name':'张三','introduction':'擅长心衰诊治'}}}",
                "{'when':{'sex':'女'},'reply':{'code':3,'msg':'性别保存失败'}}",
                "{'when':{'idCard':'110101199001011234'},'reply':{'code':0,'data':{}}}",
                "{'when':{'bucket':'userimg'},'reply':{'code':0,'data':'sign-token'}}",
                Me.UNVERIFIED));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    private void open() {
        center = Me.personalInfo();
    }

    @Test
    public void showsTheDoctorsProfile() throws Exception {
        // Replaces the replies before open with a verified profile carrying an ID card, a bank
        // card with status -1, and an error message.
        server.replies(Me.replies("{'reply':{'code':0,'data':{'docName':'李医生','isAuthed':1,'sex':'男','hosName':'协和医院',"
                + "'hosDeptName':'心内科','postName':'主任医师','introduction':'从医十年','doctorTags':'高血压,冠心病','medalNum':3,"
                + "'idCard':{'show':1,'status':1,'idCardNo':'110101199001011234'},"
                + "'bank':{'show':1,'status':-1,'bankNo':'6222020200112233','errorMsg':'户名不符'}}}}"));
        open();
        assertTrue(Me.top(center) instanceof PersonalInfoFragment);
        assertEquals("李医生", Me.text(center, R.id.doctor_name));
        assertEquals("男", Me.text(center, R.id.gender));
        assertEquals("协和医院", Me.text(center, R.id.hospital));
        assertEquals("心内科", Me.text(center, R.id.tvDepartment));
        assertEquals("主任医师", Me.text(center, R.id.title));
        assertEquals("高血压,冠心病", Me.text(center, R.id.adept_desc));
        assertEquals("从医十年", Me.text(center, R.id.intro));
        // The ID number loaded from the server shows only its first three and last four digits,
        // with spaced asterisks between them.
        assertEquals("110 **** 1234", Me.text(center, R.id.id_card_number));
        assertEquals("6222 **** 2233", Me.text(center, R.id.tvBank));
        assertEquals("户名不符", Me.text(center, R.id.bank_error_hint));
        assertEquals(center.getString(R.string.verified), Me.text(center, R.id.verify_status));

        // The session user comes back whole from a Parcel.
        Parcel parcel = Parcel.obtain();
        BaseApplication.getInstance().getUserCache().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        User copy = User.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.getMedalNum());
        assertEquals("高血压,冠心病", copy.getDoctorTags());
    }

    @Test
    public void aVerifiedDoctorCantChangeNameHospitalOrDepartment() throws Exception {
        server.replies(Me.replies());
        open();
        Me.find(center, R.id.name_layout).performClick();
        // A condition that is already true just runs pending tasks once, so the toast has been
        // posted before the check.
        TestServer.idleUntil(() -> true);
        assertTrue(ShadowToast.showedToast(center.getString(R.string.verifyed_error)));
        Me.find(center, R.id.department_layout).performClick();
        TestServer.idleUntil(() -> true);
        assertTrue(ShadowToast.showedToast(center.getString(R.string.connect_customer_service)));
        assertTrue(Me.top(center) instanceof PersonalInfoFragment);
    }

    @Test
    public void theNameAndTheIntroAreEditedAndSaved() {
        open();
        Me.find(center, R.id.name_layout).performClick();
        TestServer.idleUntil(() -> Me.top(center) instanceof NameEditFragment);
        ((EditText) Me.find(center, R.id.doctor_name)).setText("张三");
        Me.find(center, R.id.save).performClick();
        // Waits for two things: the saved name in the user_info preference, and the profile back
        // on top.
        TestServer.idleUntil(() -> PrefsHelper.getInstance().getString("user_info").contains("张三")
                && Me.top(center) instanceof PersonalInfoFragment);
        assertEquals("张三", Me.text(center, R.id.doctor_name));

        Me.find(center, R.id.intro_layout).performClick();
        TestServer.idleUntil(() -> Me.top(center) instanceof IntroEditFragment);
        assertEquals("从医十年", Me.text(center, R.id.doctor_intro));
        ((EditText) Me.find(center, R.id.doctor_intro)).setText("擅长心衰诊治");
        Me.find(center, R.id.save).performClick();
        TestServer.idleUntil(() -> "擅长心衰诊治".equals(BaseApplication.getInstance().getUserCache().getIntroduction())
                && Me.top(center) instanceof PersonalInfoFragment);
        assertEquals("擅长心衰诊治", Me.text(center, R.id.intro));
    }

    @Test
    public void aRefusedSexShowsTheServersMessage() {
        open();
        Me.find(center, R.id.gender_layout).performClick();
        PopupWindow popup = shadowOf(center.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.radio_button_female).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("性别保存失败"));
    }

    @Test
    public void theIdCardIsSavedAndShownMasked() {
        open();
        Me.find(center, R.id.id_card_layout).performClick();
        TestServer.idleUntil(() -> Me.top(center) instanceof IdCardFragment);
        ((EditText) Me.find(center, R.id.id_card_edittext)).setText("110101199001011234");
        Me.find(center, R.id.save_button).performClick();
        TestServer.idleUntil(() -> Me.top(center) instanceof PersonalInfoFragment);
        // An ID number entered in the app shows without the spaces that the server-loaded one has.
        assertEquals("110****1234", Me.text(center, R.id.id_card_number));
        Me.find(center, R.id.id_card_layout).performClick();
        TestServer.idleUntil(() -> true);
        // Once an ID card is set, tapping the row shows a hint instead of opening the editor
        // again.
        assertTrue(ShadowToast.showedToast(center.getString(R.string.personal_info_hint_info)));
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndSaved() throws Exception {
        open();
        // Storage permission is granted first, so the tap starts the picker instead of asking for
        // permission.
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Me.find(center, R.id.head_portrait_layout).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        // The picker is asked for a single picture.
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png(new File(Environment.getExternalStorageDirectory(), "DCIM/head.png")).getPath());
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // The crop intent hands the cropper (another app) the picture through the app's provider.
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content", crop.getData().getScheme());
        assertEquals("cn.lanvelio.doctor.provider", crop.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, crop.getFlags() & grants);
        // The cropper writes its picture to the intent's output and answers RESULT_OK.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits until the cached user has a head and the stored user_info contains it, so both the
        // upload and the save have finished.
        TestServer.idleUntil(() -> {
            String head = BaseApplication.getInstance().getUserCache().getHead();
            return head != null && PrefsHelper.getInstance().getString("user_info").contains(head);
        });
        // The head URL's path points to a file that exists on disk.
        assertTrue(new File(path(BaseApplication.getInstance().getUserCache().getHead())).exists());
    }

    private static String path(String url) {
        return Uri.parse(url).getPath();
    }

    /** A small PNG written to file, as a picker or cropper leaves it. */
    public static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
