/*
 * Drives the live video room under Robolectric against a local TestServer and the IM SDK classes,
 * whose state the tests read directly: group members in IMStore.groups, the login user in
 * TIMManager and each conversation's message list. room() queues the replies the live page needs,
 * launches VideoLiveActivity and waits until the oid from the sign reply has joined the course's
 * chat group. fromOther() briefly signs in as another user to post a custom-element message, then
 * signs back in as whoever was signed in before. Tests then push SDK events through the notifier
 * singletons and wait on the UI with TestServer.idleUntil.
 */
package cn.lanvelio.doctor.business.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.column.Columns;
import cn.lanvelio.doctor.business.imchat.listener.GroupEventNotifier;
import cn.lanvelio.doctor.business.imchat.listener.MessageNotifier;
import cn.lanvelio.doctor.business.imchat.listener.UserStatusNotifier;
import cn.lanvelio.doctor.business.imchat.session.ImTUIKitInitializer;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.uikit.TUIKit;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The live room's chat on the IM stand-in: the session that signs in and joins the group, and the group chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    /**
     * A new server for each test; each test or helper queues its own replies on it with replies().
     */
    private TestServer server;

    /** Signs the IM stand-in out and drops the IM observers of the rooms that earlier tests left open. */
    @Before
    public void setUp() throws Exception {
        // The SDK login and the notifier singletons live for the whole JVM, so without these calls
        // a room from an earlier test would still get this test's events, and a login user would
        // carry over into the next test.
        TIMManager.getInstance().logout(null);
        UserStatusNotifier.getInstance().deleteObservers();
        MessageNotifier.getInstance().deleteObservers();
        GroupEventNotifier.getInstance().deleteObservers();
        // Starts with an empty reply list; room() and the tests add the replies they need.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start its own server.
        server.stop();
    }

    /** The live course L1 of the chat group, as a live item opens it; the sign's oid is the IM user. */
    private Activity room(String group, String oid) throws Exception {
        // The course entry gives likeNum 12, which is why one gift later shows 13. The last reply
        // is the IM sign, and its oid is the user the room signs in as.
        server.replies(Columns.json(StudyWay.ok("{'courseOpenId':'L1','pageNum':1}", "{'pages':1,'pageNum':1,'list':[]}"),
                StudyWay.ok("{'refOpenId':'L1'}", "{'list':[]}"), StudyWay.ok("{'openId':'L1'}", "30"),
                StudyWay.entry("{'courseOpenId':'L1'}", "{'code':0,'msg':'','sysTime':1893520000000,'data':{'openId':'L1','title':'心衰直播',"
                        + "'liveStartTime':'2030-01-02 10:00:00','groupId':'" + group + "','likeNum':12,'liveStatus':0,'albums':[]}}"),
                StudyWay.ok("{}", "{'userSig':'sig','oid':'" + oid + "'}")));
        // openId L1 matches the courseOpenId and openId that the queued replies expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("openId", "L1");
        Activity room = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        // Checks for null first because the group has no entry in IMStore.groups until someone
        // joins it.
        TestServer.idleUntil(() -> members(group) != null && members(group).contains(oid));
        return room;
    }

    private static Set<String> members(String group) {
        // Null for a group that no one has joined.
        return IMStore.groups.get(group);
    }

    /** A text message (custom element, as the app sends chat text) stored in the group by another user. */
    private static TIMMessage fromOther(String group, String user, String text, String subType) throws Exception {
        // Null when no one is signed in. In that case the other user stays signed in after the
        // post, until room() signs in its own user.
        String self = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(user, "sig", null);
        // Joins first so that the sender is a member of the group it posts to.
        TIMGroupManager.getInstance().applyJoinGroup(group, "", null);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The chat text goes in the data bytes, and the kind of message goes in the ext bytes as
        // JSON with a subType ("text" or "gift"), both in UTF-8.
        elem.setData(text.getBytes("UTF-8"));
        elem.setExt(new JSONObject().put("subType", subType).toString().getBytes("UTF-8"));
        message.addElement(elem);
        // The message is kept in the group conversation's history. A room opened later loads it
        // from there, which is how the G3 test gets two history rows.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(message, null);
        if (self != null) {
            TIMManager.getInstance().login(self, "sig", null);
        }
        // Returned so that tests can hand it to MessageNotifier.onNewMessages, as if the SDK had
        // pushed it.
        return message;
    }

    private static LYRecyclerView chat(Activity room) {
        ((TabLayout) room.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestServer.idleUntil(() -> room.findViewById(R.id.list) != null);
        return room.findViewById(R.id.list);
    }

    private static int count(LYRecyclerView chat) {
        // One adapter item per chat row shown.
        return chat.getRecyclerView().getAdapter().getItemCount();
    }

    @Test
    public void aLoggedInDoctorIsSignedInToTheChatAndJoinsTheLiveGroup() throws Exception {
        // Signed in as a doctor, the room takes the oid from the sign reply as the IM user.
        StudyWay.login();
        room("G1", "user1");
        assertEquals("user1", TIMManager.getInstance().getLoginUser());
        // For a signed-in user the signature is saved under "tencent_im_sign_" followed by the
        // oid.
        assertTrue(PrefsHelper.getInstance().getString("tencent_im_sign_user1").contains("sig"));
    }

    @Test
    public void theKitIsSetUpWithTheAppIdItIsGiven() {
        // The app id is an arbitrary test value. The assertion checks that it reaches the SDK
        // config unchanged.
        ImTUIKitInitializer.init(RuntimeEnvironment.getApplication(), 1400000123);
        assertEquals(1400000123, TUIKit.getConfigs().getSdkConfig().getSdkAppId());
    }

    @Test
    public void anExpiredSignatureIsFetchedAgain() throws Exception {
        StudyWay.login();
        room("G5", "user1");
        // A second sign reply, carrying sig2, for the request made after expiry.
        server.replies(Columns.json(StudyWay.ok("{}", "{'userSig':'sig2','oid':'user1'}")));
        TIMManager.getInstance().logout(null); // the SDK signs out when the signature expires
        // After expiry the room must fetch a new signature, store it and sign user1 in again; the
        // two waits below check both.
        UserStatusNotifier.getInstance().onUserSigExpired();
        TestServer.idleUntil(() -> PrefsHelper.getInstance().getString("tencent_im_sign_user1").contains("sig2"));
        TestServer.idleUntil(() -> "user1".equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void aViewerWithoutLoginJoinsAsAGuest() throws Exception {
        // No StudyWay.login here, so the room joins as a guest. Its signature is saved under the
        // anonymity key, and the stored value contains the guest oid.
        room("G2", "guest9");
        assertEquals("guest9", TIMManager.getInstance().getLoginUser());
        assertTrue(PrefsHelper.getInstance().getString("tencent_im_sign_anonymity").contains("guest9"));
    }

    @Test
    public void theChatShowsTheGroupsHistoryAndOthersMessagesTakesAGiftAsALikeAndSendsOwnText() throws Exception {
        // Two history messages are posted before the room opens; the first call leaves u2 signed
        // in because no one was signed in.
        fromOther("G3", "u2", "第一条", "text");
        fromOther("G3", "u2", "第二条", "text");
        StudyWay.login();
        Activity room = room("G3", "user1");
        LYRecyclerView chat = chat(room);
        // Both history messages are shown on opening.
        TestServer.idleUntil(() -> count(chat) == 2);

        // A pushed text message from the room's own group adds a row: 2 becomes 3.
        MessageNotifier.getInstance().onNewMessages(Collections.singletonList(fromOther("G3", "u3", "老师好", "text")));
        TestServer.idleUntil(() -> count(chat) == 3);
        // A gift adds no row. It raises the praise count from the entry's likeNum 12 to 13.
        MessageNotifier.getInstance().onNewMessages(Collections.singletonList(fromOther("G3", "u3", "love_msg", "gift")));
        TestServer.idleUntil(() -> "13".equals(((TextView) room.findViewById(R.id.itv_praise_number)).getText().toString()));
        assertEquals(3, count(chat));
        // A message for group G9 is not this room's and must not be added.
        MessageNotifier.getInstance().onNewMessages(Collections.singletonList(fromOther("G9", "u3", "别的群", "text")));
        TestServer.idleUntil(() -> true);
        assertEquals(3, count(chat));

        // Tapping the text bar opens the input. Sending then posts the text as the signed-in user.
        room.findViewById(R.id.text_content).performClick();
        ((EditText) room.findViewById(R.id.edit_content)).setText("请问剂量");
        room.findViewById(R.id.tv_send).performClick();
        // The own message shows as the fourth row.
        TestServer.idleUntil(() -> count(chat) == 4);
        TIMConversation group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "G3");
        // The last message in G3's history is the one just sent, with user1 as sender and the
        // typed text as UTF-8 custom data.
        TIMMessage sent = group.messages.get(group.messages.size() - 1);
        assertEquals("user1", sent.getSender());
        assertEquals("请问剂量", new String(((TIMCustomElem) sent.getElement(0)).getData(), "UTF-8"));
    }

    @Test
    public void forcedOfflineTheRoomOffersToLeaveOrToSignInAgain() throws Exception {
        StudyWay.login();
        Activity room = room("G4", "user1");
        // A kick is simulated; the room answers with a popup whose hint ends with the fixed
        // warning text.
        UserStatusNotifier.getInstance().onForceOffline();
        TestServer.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Columns.text(popup.getContentView(), R.id.hint).endsWith("在另一台手机登录，如非本人操作，则密码可能泄露，建议紧急修改密码。"));
        TIMManager.getInstance().logout(null); // the SDK signs a kicked user out
        // The right button signs in again, so the wait is for user1 to be the login user once
        // more.
        popup.getContentView().findViewById(R.id.popup_right).performClick();
        TestServer.idleUntil(() -> "user1".equals(TIMManager.getInstance().getLoginUser()));

        // A second kick has to show a new popup, not the first one, before the left button is
        // pressed.
        UserStatusNotifier.getInstance().onForceOffline();
        TestServer.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        // The left button leaves the room, which finishes the activity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_left).performClick();
        assertTrue(room.isFinishing());
    }
}
