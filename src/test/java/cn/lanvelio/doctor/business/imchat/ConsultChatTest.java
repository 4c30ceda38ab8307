/*
 * Opens ChatActivity for the patient p1 on the Tencent IM classes and checks history, incoming and
 * outgoing messages. setUp resets the IM login and message observers, serves a signature reply
 * whose oid is user1, logs in and starts initImChat. It then waits until user1 is the IM login
 * user. patientWrites switches the login to p1, sends a text into the p1 conversation and switches
 * back to user1. Its messages therefore land in the same conversation the chat screen reads, with
 * p1 as sender.
 */
package cn.lanvelio.doctor.business.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.Columns;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;
import cn.lanvelio.doctor.business.imchat.listener.MessageNotifier;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.uikit.modules.chat.base.ChatInfo;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A patient's consultation chat, opened from the consultations as they open it, on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultChatTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The IM manager and MessageNotifier are singletons that outlive a test, so their state is
        // reset before each one.
        TIMManager.getInstance().logout(null);
        MessageNotifier.getInstance().deleteObservers();
        // The oid in this reply is the IM user the app signs in as; setUp waits for "user1" below.
        server = TestServer.start(Columns.json(StudyWay.ok("{}", "{'userSig':'sig','oid':'user1'}")));
        StudyWay.login();
        BaseApplication.getInstance().initImChat(null);
        TestServer.idleUntil(() -> "user1".equals(TIMManager.getInstance().getLoginUser()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The patient p1 writes to the doctor: a text in their conversation, which the IM service delivers. */
    private static void patientWrites(String text) {
        TIMManager.getInstance().login("p1", "sig", null);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(text.getBytes());
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "p1").sendMessage(message, null);
        // Logs back in as user1, so the doctor is again the sender of whatever the chat screen
        // sends.
        TIMManager.getInstance().login("user1", "sig", null);
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        // For textLayout the text is read from the TextView held in that view's tag. For any other
        // id the view's visibility is returned as a string, so callers compare with
        // String.valueOf(View.VISIBLE).
        return id == R.id.textLayout ? ((TextView) row.findViewById(id).getTag()).getText().toString()
                : String.valueOf(row.findViewById(id).getVisibility());
    }

    @Test
    public void theChatShowsTheHistoryTakesThePatientsMessagesAndSendsTheDoctorsText() throws Exception {
        patientWrites("医生您好");
        ChatInfo patient = new ChatInfo();
        patient.setType(TIMConversationType.C2C);
        patient.setId("p1");
        patient.setChatName("王患者");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatInfo", patient).putExtra("headUrl", "")).setup().get();
        ListView list = chat.findViewById(R.id.list);
        // The message written before the screen opened arrives as its history of one row.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(Columns.withText(chat.findViewById(R.id.view_title), "王患者"));
        assertEquals("医生您好", row(list, 0, R.id.textLayout));
        // otherAvatar being visible marks the row as the patient's.
        assertEquals(String.valueOf(View.VISIBLE), row(list, 0, R.id.otherAvatar));

        patientWrites("血压150");
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("血压150", row(list, 1, R.id.textLayout));

        EditText input = chat.findViewById(R.id.input);
        chat.findViewById(R.id.send).performClick();
        // Sending with an empty input adds no row.
        assertEquals(2, list.getAdapter().getCount());
        input.setText("请按时服药");
        chat.findViewById(R.id.send).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        // The input is cleared once the text is sent.
        assertEquals("", input.getText().toString());
        assertEquals(String.valueOf(View.VISIBLE), row(list, 2, R.id.selfAvatar));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "p1");
        // The doctor's text is the conversation's third message, with sender user1.
        assertEquals("user1", conversation.messages.get(2).getSender());

        TIMManager.getInstance().logout(null);
        input.setText("再见");
        chat.findViewById(R.id.send).performClick();
        // Once signed out, sending fails with the toast "not logged in" and no row is added.
        TestServer.idleUntil(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());
    }
}
