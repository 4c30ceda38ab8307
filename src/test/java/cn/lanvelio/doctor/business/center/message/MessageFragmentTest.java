/*
 * Tests the message centre opened from the me tab's message button. System notices live in one
 * fragment, and personal messages in another behind the right tab. setUp serves the notice page, a
 * reply for notice 7 and the common config, waits until the home badge shows the personal count,
 * then opens the centre. personal swaps in the personal page and its own reply before switching
 * tabs, so that tab's request gets PERSONAL. Read state is checked both on each row's flag and on
 * the global_user_msg count kept in PrefsHelper.
 */
package cn.lanvelio.doctor.business.center.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.center.profit.ProfitActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "消息" button of the me tab, system notices and personal messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /** Two unread personal messages, counted by the common config. */
    private static final String CONFIG = "{'reply':{'code':0,'data':{'docName':'李医生','isAuthed':1,"
            + "'newMessage':{'doc_msg_owner':2,'doc_msg_system':5}}}}";
    /**
     * Notice 7 is subType 3 with a msgUrl and opens a web page; notice 8 is subType 7 without one.
     */
    private static final String NOTICES = "{'when':{'pageNum':1},'reply':{'code':0,'data':{'pageNum':1,'pages':1,'list':["
            + "{'id':7,'subType':3,'msgText':'六月学术会议报名','msgUrl':'http://h5.example/meeting','created':1714528800000},"
            + "{'id':8,'subType':7,'msgText':'新版首页上线','created':1714528800000}]}}}";
    /**
     * Message 1 is unread, with refType 12 and a URL in refOpenId; message 2 is already read, with
     * refType 1105.
     */
    private static final String PERSONAL = "{'when':{'pageNum':1},'reply':{'code':0,'data':{'pageNum':1,'pages':1,'list':["
            + "{'id':1,'refType':12,'refTitle':'病例讨论','content':'您的病例有新回复','refOpenId':'http://h5.example/case','readable':false,'created':'2024-05-01 10:00:00'},"
            + "{'id':2,'refType':1105,'content':'收益已到账','readable':true,'created':'2024-05-01 10:00:00'}]}}}";

    private TestServer server;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        // The entry for id 7 with type 0 answers the request for the first notice, which the
        // delete test exercises. CONFIG has no 'when' part and feeds the badge checked below.
        server = TestServer.start(Me.replies(NOTICES, "{'when':{'id':7,'type':0},'reply':{'code':0}}", CONFIG));
        Activity home = Me.tab();
        TestServer.idleUntil(() -> home.findViewById(R.id.unread_num1).getVisibility() == View.VISIBLE);
        // The badge shows doc_msg_owner, 2, not the system count of 5.
        assertEquals("2", ((TextView) home.findViewById(R.id.unread_num1)).getText().toString());
        center = Me.open(home, R.id.message_layout);
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /**
     * Looks only at the activity's own fragments, matching by isInstance, and reads the list
     * inside the fragment's list view.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : ((FragmentActivity) center).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return Me.list(fragment.getView().findViewById(R.id.list));
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private RecyclerView personal() throws Exception {
        // The id 2, type 1 entry answers the delete of the second personal message in the
        // long-press test.
        server.replies(Me.replies(PERSONAL, "{'when':{'id':2,'type':1},'reply':{'code':0}}", CONFIG));
        center.findViewById(R.id.right_tab_text).performClick();
        TestServer.idleUntil(() -> list(PersonalMessageFragment.class).getAdapter().getItemCount() == 2);
        return list(PersonalMessageFragment.class);
    }

    @Test
    public void noticesOpenTheirPageAndAReadPersonalMessageLosesItsMark() throws Exception {
        TestServer.idleUntil(() -> list(SystemMessageFragment.class).getAdapter().getItemCount() == 2);
        RecyclerView notices = list(SystemMessageFragment.class);
        assertEquals("六月学术会议报名", ((TextView) notices.getChildAt(0).findViewById(R.id.small_content)).getText().toString());
        notices.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.example/meeting", page.getStringExtra("h5_url"));

        RecyclerView messages = personal();
        View unread = messages.getChildAt(0);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.no_read_flag).getVisibility());
        unread.findViewById(R.id.item_layout_case_message).performClick();
        assertEquals("http://h5.example/case", shadowOf(center).getNextStartedActivity().getStringExtra("h5_url"));
        assertEquals(View.GONE, list(PersonalMessageFragment.class).getChildAt(0).findViewById(R.id.no_read_flag).getVisibility());
        // Opening unread message 1 lowers the stored count from the config's 2 to 1, and the row's
        // unread mark is gone.
        assertEquals(1, PrefsHelper.getInstance().getInt("global_user_msg"));

        list(PersonalMessageFragment.class).getChildAt(1).findViewById(R.id.small_layout).performClick();
        Intent profit = shadowOf(center).getNextStartedActivity();
        assertEquals(ProfitActivity.class.getName(), profit.getComponent().getClassName());
        // refType 1105 opens ProfitActivity on page 5376 through the fragment bundle, not a web
        // page.
        assertEquals(5376, profit.getBundleExtra(BaseActivity.FRAGMENT_KEY).getInt("page_flag"));
    }

    @Test
    public void longPressedMessagesAreDeleted() throws Exception {
        TestServer.idleUntil(() -> list(SystemMessageFragment.class).getAdapter().getItemCount() == 2);
        list(SystemMessageFragment.class).getChildAt(0).findViewById(R.id.item_layout).performLongClick();
        // The notice delete is confirmed through Me.confirm, while the personal delete below
        // confirms through the latest popup window's right button.
        Me.confirm(center);
        TestServer.idleUntil(() -> list(SystemMessageFragment.class).getAdapter().getItemCount() == 1);
        assertTrue(ShadowToast.showedToast("删除成功"));

        RecyclerView messages = personal();
        // Row 1 is message id 2, matching the delete reply set in personal.
        messages.getChildAt(1).findViewById(R.id.small_layout).performLongClick();
        shadowOf(center.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_right).performClick();
        TestServer.idleUntil(() -> list(PersonalMessageFragment.class).getAdapter().getItemCount() == 1);
    }

    @Test
    public void allPersonalMessagesAreMarkedRead() throws Exception {
        personal();
        // Both check icons are clicked in this order before the latest popup's second text button
        // is pressed. After that the stored unread count falls to 0 and the unread row loses its
        // mark.
        center.findViewById(R.id.gou_collapsed).performClick();
        center.findViewById(R.id.gou_expanded).performClick();
        shadowOf(center.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_text_button2).performClick();
        TestServer.idleUntil(() -> PrefsHelper.getInstance().getInt("global_user_msg") == 0);
        assertEquals(View.GONE, list(PersonalMessageFragment.class).getChildAt(0).findViewById(R.id.no_read_flag).getVisibility());
    }
}
