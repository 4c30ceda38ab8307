/*
 * Opens a case detail page in CaseActivity against a local TestServer and drives its comment bar
 * as a user would. The text popup, the held-to-record voice button and the resend of a saved draft
 * are each checked until the page reports a sent comment through its result code. Refusals are
 * checked through toasts. Robolectric's ShadowAudioRecord stands in for the microphone, and its
 * read callback controls whether and how fast audio arrives. Each test logs in a doctor with
 * openId "d1" and a token before opening the page, and the server is stopped after each test.
 */
package cn.lanvelio.doctor.framework.ui.widget.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.db.model.Comment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import com.android.sunwork.aaclibrary.VoAAC;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** Comments under a case (the ctsc CaseDetailFragment, a CommonDetailsFragment): text, and held-to-record voice. */
@RunWith(RobolectricTestRunner.class)
public class CommentComposeTest {

    /**
     * Reply rule for the case with id 61, whose picture, video, label and remark lists are all
     * empty; it is public and static so that rule sets here and elsewhere can include it.
     */
    public static final String CASE = "{\"when\": {\"id\": \"61\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {"
            + "\"id\": 61, \"title\": \"反复胸痛一例\", \"subLabel\": [], \"healthCheckPic\": [], \"labCheckPic\": [], \"auxCheckPic\": [],"
            + " \"diagnosticPdVideos\": [], \"antidiastolePic\": [], \"diagnosticPic\": [], \"diagnosticPdPic\": [], \"remarkList\": [],"
            + " \"auxCheckVideos\": []}}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Rules: a comment with openId 61 and subType 0 gets id 901, CASE answers the detail
        // request, a request with openId 61 gets an empty one-page list, and the last rule carries
        // no when fields.
        server = TestServer.start("[{\"when\": {\"openId\": \"61\", \"subType\": 0}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {\"id\": 901}}},"
                + CASE + ", {\"when\": {\"openId\": \"61\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {\"pages\": 1, \"list\": []}}},"
                + "{\"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-cos\"}}]");
        // The logged-in user's openId "d1" is the userOpenId that the saved draft in the resend
        // test carries.
        User doctor = new User();
        doctor.setOpenId("d1");
        doctor.setIsAuthed(1);
        BaseApplication.getInstance().setUserAndRefresh(doctor);
        BaseApplication.getInstance().setTokenCache("token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds CaseActivity with the detail fragment's arguments (page flag 8450, case openId 61)
     * bundled under FRAGMENT_KEY, runs it through setup(), and lets pending work run before
     * returning it.
     */
    public static Activity caseDetail() {
        Bundle args = new Bundle();
        args.putInt("page_flag", 8450);
        args.putString("openId", "61");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args);
        Activity page = Robolectric.buildActivity(CaseActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> true);
        return page;
    }

    @Test
    public void aTextCommentIsSent() {
        Activity page = caseDetail();
        page.findViewById(R.id.tvAnswer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.etContent)).setText("讲得很清楚");
        popup.getContentView().findViewById(R.id.tvSend).performClick();
        // The test waits until the activity's result code becomes 4870, the sign checked in every
        // sending test.
        TestServer.idleUntil(() -> shadowOf(page).getResultCode() == 4870);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llAnswers).getVisibility());
    }

    @Test
    public void aBlankCommentAndATooShortRecordingAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity page = caseDetail();
        page.findViewById(R.id.tvAnswer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.etContent)).setText("  ");
        popup.getContentView().findViewById(R.id.tvSend).performClick();
        TestServer.idleUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        popup.getContentView().findViewById(R.id.tvCancel).performClick();

        page.findViewById(R.id.btn_sound).performClick();
        View hold = page.findViewById(R.id.tv_record_txt);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this
        // press starts at time 0.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        TestServer.idleUntil(() -> page.getString(R.string.comment_btn_send_tip).equals(((android.widget.TextView) hold).getText().toString()));
        // Releasing at event time 500 ms, 500 ms after the press began, is short enough to be
        // refused as too short.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10, 300, 0));
        TestServer.idleUntil(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()));
        // Result code 0 means neither refusal sent anything.
        assertEquals(0, shadowOf(page).getResultCode());
    }

    @Test
    public void aPressReleasedBeforeTheRecorderGetsGoingReadsNoAudio() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicInteger reads = new AtomicInteger();
        // The source counts every read of audio data, so any read by the recording thread shows up
        // in reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                return sizeInBytes;
            }
        });
        Activity page = caseDetail();
        page.findViewById(R.id.btn_sound).performClick();
        View hold = page.findViewById(R.id.tv_record_txt);
        // The recording thread waits on the recorder until the press is over.
        synchronized (VoAAC.getInstance()) {
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
            shadowOf(Looper.getMainLooper()).idle();
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the monitor is released, the 300 ms sleep gives the recording thread time to run,
        // so any read it made would be counted before stop().
        Thread.sleep(300);
        VoAAC.getInstance().stop();
        assertEquals(0, reads.get());
    }

    @Test
    public void theBarsCancelLeavesVoiceInput() {
        Activity page = caseDetail();
        page.findViewById(R.id.btn_sound).performClick();
        page.findViewById(R.id.tv_send).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvAnswer).getVisibility());
    }

    @Test
    public void aHeldRecordingIsUploadedAsAacThenSentAsAVoiceComment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read takes 20 ms and fills the whole buffer, which paces the recording thread with
        // steady audio.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        Activity page = caseDetail();
        page.findViewById(R.id.btn_sound).performClick();
        View hold = page.findViewById(R.id.tv_record_txt);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        TestServer.idleUntil(() -> page.getString(R.string.comment_btn_send_tip).equals(((android.widget.TextView) hold).getText().toString()));
        // Real time passes so the recording thread gathers audio, about ten reads at 20 ms each.
        Thread.sleep(200);
        // The main looper's clock is moved on 2100 ms to match the release time below, so the
        // recording is long enough, unlike the 500 ms press that was refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 10, 300, 0));

        TestServer.idleUntil(() -> shadowOf(page).getResultCode() == 4870);
        // The upload lands under upload/doctorcos/audio in exactly one subdirectory, whose first
        // file must be the .aac recording.
        File[] stored = TestServer.stored("upload/doctorcos/audio").listFiles();
        assertEquals(1, stored.length);
        File aac = stored[0].listFiles()[0];
        assertTrue(aac.getName().endsWith(".aac"));
        byte[] bytes = Files.readAllBytes(aac.toPath());
        assertTrue(bytes.length > 0);
        // ADTS frames at 44.1 kHz (rate index 4), mono, one after another to the end of the file.
        for (int at = 0; at < bytes.length; ) {
            // The first 12 bits of a frame are the ADTS sync word 0xFFF.
            assertEquals(0xFFF, ((bytes[at] & 0xFF) << 4) | ((bytes[at + 1] & 0xF0) >> 4));
            // Bits 2 to 5 of the third header byte hold the sampling rate index.
            assertEquals(4, (bytes[at + 2] >> 2) & 0xF);
            // The channel configuration spans the last bit of byte 2 and the top two bits of byte
            // 3.
            assertEquals(1, ((bytes[at + 2] & 1) << 2) | ((bytes[at + 3] & 0xC0) >> 6));
            // The 13-bit frame length, header included, moves to the next frame; for example low
            // bits 1 in byte 3, byte 4 = 0x02 and byte 5 = 0x20 give 2048 + 16 + 1 = 2065.
            at += ((bytes[at + 3] & 3) << 11) | ((bytes[at + 4] & 0xFF) << 3) | ((bytes[at + 5] & 0xE0) >> 5);
        }
    }

    @Test
    public void aSavedQuestionDraftIsResentAsAQuestion() throws Exception {
        // Only a subType 1 comment gets a success (id 902); subType 0 gets code 1, so the result
        // code can only come from a question resent as one.
        server.replies("[{\"when\": {\"openId\": \"61\", \"subType\": 1}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {\"id\": 902}}},"
                + "{\"when\": {\"subType\": 0}, \"reply\": {\"code\": 1, \"msg\": \"no\"}}," + CASE
                + ", {\"when\": {\"openId\": \"61\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": {\"pages\": 1, \"list\": []}}}]");
        Comment draft = new Comment();
        draft.setOpenId("61");
        draft.setUserOpenId("d1");
        draft.setContent("能否停药");
        draft.setSubType(1);
        // The draft is stored in the local database for case 61 and the logged-in user, marked as
        // a question by subType 1.
        draft.save();
        Activity page = caseDetail();
        RecyclerView list = ((LYRecyclerView) page.findViewById(R.id.comment_list)).getRecyclerView();
        // The test waits for the list to report two items before the draft's row is used.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Scrolling to position 1 lets the second row be laid out, so its resend view can be found
        // and shown.
        list.scrollToPosition(1);
        TestServer.idleUntil(() -> page.findViewById(R.id.resend) != null && page.findViewById(R.id.resend).isShown());
        page.findViewById(R.id.resend).performClick();
        TestServer.idleUntil(() -> shadowOf(page).getResultCode() == 4870);
    }
}
