/*
 * Drives the chat with one patient under Robolectric against a local TestServer loaded with pairs
 * of a request pattern and a canned reply, built with Patients.ok or Patients.fail. setUp logs in
 * and queues the replies for the first page, the older history, the polls, the text and image
 * sends, the upload token and the final patientOpenId request. It then opens MyPatientActivity
 * with the chat arguments and waits until three rows are bound. Each test acts on the screen and
 * waits through TestServer.idleUntil for rows, toasts or an idle server. Several tests replace the
 * queued replies first, so only their own requests get answers.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The polled chat with one patient; text and pictures are sent, older and newer pages fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatTest {

    /**
     * Builds one message as single-quoted JSON; the created stamp ends with the id as its last
     * minute digit, so message 3 is stamped 10:03.
     */
    private static String message(int id, int sender, String type, String content) {
        return "{'id':" + id + ",'sender':" + sender + ",'type':'" + type + "','content':'" + content + "','created':'05-01 10:0" + id + "'}";
    }

    /**
     * interval and sort echo the request being answered, and messages join into list in the order
     * given; the history page below lists ids 3, 2, 1, yet the rows read 1, 2, 3 from the top.
     */
    private static String page(String interval, int sort, String... messages) {
        return "{'interval':'" + interval + "','sort':" + sort + ",'list':[" + String.join(",", messages) + "]}";
    }

    private TestServer server;
    /**
     * Kept so tests can pause and resume the activity while a request is still out.
     */
    private ActivityController<MyPatientActivity> controller;
    private Activity chat;
    /**
     * The RecyclerView inside the LYRecyclerView with id list; row helpers index its laid-out
     * children.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // The history page's messages are 3, 2 and 1; message 0 from the first page is only seen
        // after pulling down, and messages 4 and 5 come from the polls for intervals a and b.
        server = TestServer.start(Patients.list(
                Patients.ok("{'sort':0,'nextId':1}", page("a", 0, message(0, 1, "text", "医生您好"))),
                Patients.ok("{'interval':'a','sort':0}", page("a", 0, message(3, 1, "img", "http://img.example/x.jpg"),
                        message(2, 0, "text", "请按时服药"), message(1, 1, "text", "血压偏高"))),
                Patients.ok("{'interval':'a','sort':1,'nextId':3}", page("a", 1, message(4, 1, "text", "好的"))),
                Patients.ok("{'interval':'b','sort':1,'nextId':3}", page("b", 1, message(5, 0, "text", "明天复查"))),
                Patients.ok("{'type':'text','content':'明天复查'}", "{'id':5}"),
                Patients.ok("{'type':'img'}", "{'id':6}"),
                Patients.ok("{'bucket':'drimg'}", "'token'"),
                Patients.ok("{'patientOpenId':'p1'}", "{}")));
        // The chat's arguments travel as one Bundle under BaseActivity.FRAGMENT_KEY, not as
        // separate intent extras.
        Bundle args = new Bundle();
        args.putInt("page_flag", 12567);
        args.putString("patient_id", "p1");
        args.putString("patient_name", "张三");
        args.putString("patient_sex", "男");
        // setup() runs create, start and resume, so the first requests are already under way when
        // it returns.
        controller = Robolectric.buildActivity(MyPatientActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyPatientActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args)).setup();
        chat = controller.get();
        rows = ((LYRecyclerView) chat.findViewById(R.id.list)).getRecyclerView();
        // Three rows means the history page with messages 1 to 3 has been bound.
        TestServer.idleUntil(() -> rows.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * row counts laid-out children, not adapter positions; the h1000dp qualifier keeps every row
     * on screen so the two agree here.
     */
    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theChatShowsBothSidesAndASentTextIsFetchedBack() {
        assertEquals("张三", ((TextView) chat.findViewById(R.id.patient_name)).getText().toString());
        // Sender 1 is drawn on the left and sender 0 on the right, as the two text rows show.
        assertEquals("血压偏高", text(0, R.id.contact_message_left));
        assertEquals("请按时服药", text(1, R.id.contact_message_right));
        // The img message from sender 1 shows its picture on the left.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.message_image_left).getVisibility());

        EditText input = chat.findViewById(R.id.edit_content);
        input.setText("明天复查");
        chat.findViewById(R.id.textview_send).performClick();
        // The sent text comes back in the interval b poll as message 5 from sender 0, making a
        // fourth row on the right, and the input is emptied.
        TestServer.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("", input.getText().toString());
        assertEquals("明天复查", text(3, R.id.contact_message_right));
    }

    @Test
    public void thePollFetchesNewerMessagesAndPullingDownOlderOnes() {
        // Ten seconds of main-looper time let the poll fire; the interval a reply adds message 4
        // from sender 1 as a left-hand fourth row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("好的", text(3, R.id.contact_message_left));

        // The pull layout is found by type somewhere beneath the list view.
        PullDownRefreshLayout pull = find((ViewGroup) chat.findViewById(R.id.list));
        long now = SystemClock.uptimeMillis();
        // A down at y 10, moves to 100 and 900 and an up at 900, all at one instant, pull the
        // layout down far enough to ask for older messages.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        // Five items: message 0 joins at adapter position 0, above the visible rows, so the list
        // is scrolled there before it is read.
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
        rows.scrollToPosition(0);
        TestServer.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("医生您好", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_message_left)).getText().toString());
    }

    /**
     * Depth-first search that returns the first PullDownRefreshLayout, or null; a subtree that
     * holds one is searched twice, once to test and once to return.
     */
    private static PullDownRefreshLayout find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PullDownRefreshLayout) {
                return (PullDownRefreshLayout) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void aPickedPictureIsUploadedThenSent() throws Exception {
        // Granting storage first lets the click open the picker at once, unlike the test below,
        // where the prompt comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.button_send_image).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        // A real 40 by 30 PNG in the cache directory gives the upload a file to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        // Fresh replies: the upload token for bucket drimg, the image send returning id 6, then a
        // poll page holding image message 6 from sender 0.
        server.replies(Patients.list(Patients.ok("{'bucket':'drimg'}", "'token'"), Patients.ok("{'type':'img'}", "{'id':6}"),
                Patients.ok("{'interval':'b','sort':1,'nextId':3}", page("b", 1, message(6, 0, "img", "file:///drimg/chat.jpg")))));
        // The picked paths come back under select_result, as the picker hands them over.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));

        TestServer.idleUntil(() -> rows.getChildCount() == 4);
        // Sender 0's picture sits on the right in the fourth row.
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.message_image_right).getVisibility());
    }

    @Test
    public void grantingStorageAtThePromptOpensThePicker() {
        // Without the grant the click asks for permission; the request and its code are recorded.
        chat.findViewById(R.id.button_send_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(chat).getNextStartedActivityForResult(); // the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Granting, then reporting the result with the recorded request code, starts
        // MultiImageSelectorActivity.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPageArrivingAfterLeavingTheChatStartsNoPollUntilItIsBack() throws Exception {
        // Fresh replies: a poll with message 4, then a poll after id 4 with message 5, then the
        // leave request.
        server.replies(Patients.list(Patients.ok("{'interval':'a','sort':1,'nextId':3}", page("a", 1, message(4, 1, "text", "好的"))),
                Patients.ok("{'interval':'a','sort':1,'nextId':4}", page("a", 1, message(5, 1, "text", "谢谢"))),
                Patients.ok("{'patientOpenId':'p1'}", "{}")));
        ((ChatFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag(ChatFragment.PAGE_KEY)).loadMessages(true);
        // Pausing while the hand-started poll is out: its message 4 still lands, but ten quiet
        // seconds with nothing in flight leave four items, so no new poll starts while paused.
        controller.pause();
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.idleUntil(TestServer::nothingInFlight);
        assertEquals(4, rows.getAdapter().getItemCount());

        // After resume the next poll brings message 5 as a fifth item.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
    }

    @Test
    public void aSendFinishingAfterLeavingTheChatStartsNoPoll() {
        ((EditText) chat.findViewById(R.id.edit_content)).setText("明天复查");
        chat.findViewById(R.id.textview_send).performClick();
        // The send's reply arrives after the pause; no poll follows it, so the list stays at three
        // items.
        controller.pause();
        TestServer.idleUntil(TestServer::nothingInFlight);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedSendSaysWhyAndCanBeTriedAgain() throws Exception {
        // A refusal with code 3 and a message: the message is shown as a toast and the input keeps
        // its text.
        server.replies(Patients.list(Patients.fail("{'type':'text'}", 3, "对方已结束咨询")));
        EditText input = chat.findViewById(R.id.edit_content);
        input.setText("明天复查");
        chat.findViewById(R.id.textview_send).performClick();
        TestServer.idleUntil(() -> "对方已结束咨询".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("明天复查", input.getText().toString());

        // A second refusal with another message shows the send button still works after a failure.
        server.replies(Patients.list(Patients.fail("{'type':'text'}", 3, "网络异常")));
        chat.findViewById(R.id.textview_send).performClick();
        TestServer.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
