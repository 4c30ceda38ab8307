/*
 * Walks the three-step studio application through BasicInfoActivity, IntroActivity and
 * ScheduleSettingActivity. The TestServer's rules answer the image-upload signature and each
 * step's submission. A final catch-all returns the doctor's existing record with six certificate
 * images. setUp logs in, opens the basic step and waits until the record's hospital shows. avatar
 * supplies the one missing field, schedule chains through the first two steps and returns the
 * schedule screen, and mondaySlot adds one clinic slot. Each step starts the next for a result, so
 * the tests hand results back with receiveResult.
 */
package cn.lanvelio.doctor.business.studio.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.verify.personalinfo.PersonalInfoFragmentTest;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a studio in three steps (BasicInfoActivity, as a studio page's "apply" starts it, IntroActivity, ScheduleSettingActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioApplyTest {

    private TestServer server;
    private Activity basic;

    @Before
    public void setUp() throws Exception {
        // The record fills every basic field except the avatar, so next stays disabled until
        // avatar supplies one.
        StringBuilder record = new StringBuilder("\"docName\": \"李明\", \"docSex\": \"男\", \"docHospital\": \"市第一人民医院\","
                + " \"docHosDept\": \"心内科\", \"docPost\": \"主治医师\"");
        // Each image field gets a fileid and a downloadurl named after the field itself.
        for (String image : new String[]{"idCardImg1", "jobCardImg", "docCardImg1", "docCardImg2", "medicineCardImg1", "medicineCardImg2"}) {
            record.append(", \"").append(image).append("\": {\"fileid\": \"").append(image).append("\", \"downloadurl\": \"http://img.example/").append(image).append("\"}");
        }
        // Rules match the userimg bucket, step 1 with the record's name, step 2 with a given
        // studio name, and step 3; the last entry answers every other request with the record.
        server = TestServer.start("[{\"when\": {\"bucket\": \"userimg\"}, \"reply\": {\"code\": 0, \"data\": \"sign-userimg\"}},"
                + " {\"when\": {\"step\": 1, \"docName\": \"李明\"}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"step\": 2, \"name\": \"李明心内工作室\"}, \"reply\": {\"code\": 0}}, {\"when\": {\"step\": 3}, \"reply\": {\"code\": 0}},"
                + " {\"reply\": {\"code\": 0, \"data\": {" + record + "}}}]");
        Start.login();
        basic = Robolectric.buildActivity(BasicInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), BasicInfoActivity.class)).setup().get();
        TestServer.idleUntil(() -> "市第一人民医院".equals(((TextView) basic.findViewById(R.id.hospital)).getText().toString()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new applicant's avatar: picked, cropped by another app through the app's file provider. */
    private void avatar() throws Exception {
        assertTrue(!basic.findViewById(R.id.next).isEnabled());
        // Write-storage permission is granted so that the avatar click goes straight to the
        // picker.
        shadowOf(basic.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        basic.findViewById(R.id.avatar_item).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(PersonalInfoFragmentTest.png(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png")).getPath());
        // The picker's result is a select_result list holding one PNG path.
        shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        Intent crop = shadowOf(basic).getNextStartedActivity();
        // The crop app gets a content URI from the app's provider with both read and write grants,
        // so it can read the picked image and write its output.
        assertEquals("content", crop.getData().getScheme());
        assertEquals("cn.lanvelio.doctor.provider", crop.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, crop.getFlags() & grants);
        // Writes a PNG at the EXTRA_OUTPUT path before reporting the crop as done.
        PersonalInfoFragmentTest.png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(basic).receiveResult(crop, Activity.RESULT_OK, null);
        // With the avatar set, every required field is filled and next becomes enabled.
        assertTrue(basic.findViewById(R.id.next).isEnabled());
    }

    /** The schedule step reached through the first two steps. */
    private Activity schedule(Activity[] intro) throws Exception {
        avatar();
        basic.findViewById(R.id.next).performClick();
        // Next uploads the avatar and submits step 1 before it starts the intro step, so this wait
        // covers both.
        TestServer.idleUntil(() -> shadowOf(basic).peekNextStartedActivity() != null);
        // Step 1 went with the key of the avatar's uploaded copy.
        String head = ((BasicInfoActivity) basic).applyData.docHead;
        // The part of docHead before its first underscore names the stored upload under the
        // userimg bucket.
        assertTrue(TestServer.stored("upload/userimg/" + head.substring(0, head.indexOf('_'))).exists());
        intro[0] = Launch.next(basic);
        // The name field starts out as the doctor's name plus the studio suffix.
        assertEquals("李明医生工作室", ((TextView) intro[0].findViewById(R.id.name)).getText().toString());
        ((TextView) intro[0].findViewById(R.id.name)).setText("李明心内");
        ((TextView) intro[0].findViewById(R.id.intro)).setText("专注冠心病");
        intro[0].findViewById(R.id.next).performClick();
        // The five-character intro is below the 20-character minimum, so a toast shows and no
        // screen starts.
        assertEquals("简介至少20字", ShadowToast.getTextOfLatestToast());
        ((TextView) intro[0].findViewById(R.id.intro)).setText("专注冠心病、高血压的诊治与长期随访管理，欢迎咨询。");
        intro[0].findViewById(R.id.next).performClick();
        TestServer.idleUntil(() -> shadowOf(intro[0]).peekNextStartedActivity() != null);
        Activity settings = Launch.next(intro[0]);
        // Waits until the schedule screen has laid out its commit button.
        TestServer.idleUntil(() -> settings.findViewById(R.id.commit) != null);
        return settings;
    }

    @Test
    public void theThreeStepsOpenTheStudioAndLeadToTheWorkroomTab() throws Exception {
        // A one-element array lets schedule hand back the intro screen alongside the schedule
        // screen it returns.
        Activity[] intro = new Activity[1];
        Activity settings = schedule(intro);
        // With appointments left off, commit is enabled straight away.
        assertTrue(settings.findViewById(R.id.commit).isEnabled());
        settings.findViewById(R.id.commit).performClick();
        TestServer.idleUntil(settings::isFinishing);

        // Passing each result back in turn finishes intro; basic then opens MainActivity on
        // home_indx 2.
        shadowOf(intro[0]).receiveResult(shadowOf(intro[0]).getNextStartedActivityForResult().intent, shadowOf(settings).getResultCode(), null);
        assertTrue(intro[0].isFinishing());
        shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivityForResult().intent, shadowOf(intro[0]).getResultCode(), null);
        Intent home = shadowOf(basic).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("home_indx", 0));
    }

    /** A clinic slot added on the schedule step: the pickers' first choices, on Mondays, then saved. */
    private Activity mondaySlot(Activity settings) {
        // Opens the slot editor; each picker dialog is confirmed with its first choice.
        settings.findViewById(R.id.diagnose_time_item).performClick();
        Activity slot = Launch.next(settings);
        slot.findViewById(R.id.outpatient_type_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        slot.findViewById(R.id.time_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        slot.findViewById(R.id.date_item).performClick();
        Activity week = Launch.next(slot);
        // The weekday check tagged "1," selects Monday, as the date text 周一 confirms.
        week.findViewById(R.id.check_group).findViewWithTag("1,").performClick();
        week.findViewById(R.id.confirm).performClick();
        shadowOf(slot).receiveResult(shadowOf(slot).getNextStartedActivityForResult().intent, shadowOf(week).getResultCode(),
                shadowOf(week).getResultIntent());
        // Save sets the slot as this screen's result for the schedule screen.
        slot.findViewById(R.id.save).performClick();
        return slot;
    }

    @Test
    public void appointmentsNeedAClinicSlotOnceAndAPrice() throws Exception {
        Activity settings = schedule(new Activity[1]);
        ((CompoundButton) settings.findViewById(R.id.is_open)).setChecked(true);
        assertTrue(!settings.findViewById(R.id.commit).isEnabled());

        Activity slot = mondaySlot(settings);
        assertEquals("周一", ((TextView) slot.findViewById(R.id.date)).getText().toString());
        // "Repeat weekly" was left off.
        assertFalse(shadowOf(slot).getResultIntent().<ApplyDataBean.SchedulingTimeBean>getParcelableArrayListExtra("data").get(0).repeat);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(slot).getResultCode(),
                shadowOf(slot).getResultIntent());
        RecyclerView slots = ((LYRecyclerView) settings.findViewById(R.id.body)).getRecyclerView();
        // After one slot the list holds three items, and commit stays disabled because no price
        // has been entered.
        assertEquals(3, slots.getAdapter().getItemCount());
        assertTrue(!settings.findViewById(R.id.commit).isEnabled());

        // The same Monday slot a second time is refused with a toast.
        mondaySlot(settings);
        assertEquals("同一天不能设置相同的时间段", ShadowToast.getTextOfLatestToast());

        ((TextView) settings.findViewById(R.id.outpatient_price)).setText("0");
        settings.findViewById(R.id.commit).performClick();
        assertEquals("门诊预约价格必须输入大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(!settings.isFinishing());

        // A fifth integer digit is cut off, the decimals stay, and the price goes in whole cents.
        TextView price = settings.findViewById(R.id.outpatient_price);
        // The field keeps at most four integer digits, so 12345.1 becomes 1234.1.
        price.setText("12345.1");
        assertEquals("1234.1", price.getText().toString());
        settings.findViewById(R.id.commit).performClick();
        // 1234.1 times 100 gives 123410 cents in commAppointmentPrice.
        assertEquals(123410, ((ScheduleSettingActivity) settings).applyData.commAppointmentPrice);
    }
}
