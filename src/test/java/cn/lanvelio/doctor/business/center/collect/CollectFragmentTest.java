/*
 * Tests the collections list opened from the me tab, using canned server replies. setUp starts a
 * TestServer with one page of two saved items. Each test opens the row, waits for the adapter to
 * fill, then clicks and checks the started Intent, or waits for a toast. Tests that need other
 * replies swap them in with server.replies before the request they should answer goes out.
 * Me.freshBus runs before the server starts and after it stops in every test.
 */
package cn.lanvelio.doctor.business.center.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.Me;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "收藏" row of the me tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest {

    /**
     * Both items are on page 1 of 1, so the list asks for no further page. The first is type 2
     * with a url and bold markup in its content. The second is type 4 with a refOpenId. The 'when'
     * keys mirror the page request's pageNum and pageSize.
     */
    private static final String PAGE = "{'when':{'pageNum':1,'pageSize':10},'reply':{'code':0,'data':{'pageNum':1,'pages':1,"
            + "'list':[{'type':2,'url':'http://h5.example/a','content':'<b>心衰</b>指南','docName':'王医生','img':'','time':'2024-05-01 10:00:00'},"
            + "{'type':4,'refOpenId':'c9','content':'病例','docName':'赵医生','time':'2024-05-02 10:00:00'}]}}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies(PAGE));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    @Test
    public void showsTheCollectionsAndOpensAWebItem() {
        Activity center = Me.row(Me.tab(), 1);
        // The list fills asynchronously, so the test waits for both rows before reading child
        // views; the count of 2 matches the two entries in PAGE.
        TestServer.idleUntil(() -> Me.list(center.findViewById(R.id.list)).getAdapter().getItemCount() == 2);

        RecyclerView list = Me.list(center.findViewById(R.id.list));
        TextView content = list.getChildAt(0).findViewById(R.id.content);
        // The content is rendered as styled text, so toString drops the bold tags and leaves 心衰指南.
        assertEquals("心衰指南", content.getText().toString());
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/a", web.getStringExtra("h5_url"));
    }

    @Test
    public void aFailureShowsTheServersMessage() throws Exception {
        server.replies(Me.replies("{'when':{'pageNum':1,'pageSize':10},'reply':{'code':3,'msg':'服务繁忙'}}"));
        Activity center = Me.row(Me.tab(), 1);
        TestServer.idleUntil(() -> ShadowToast.showedToast("服务繁忙"));

        // The success page is put back before the retry click, so the second request gets two rows
        // instead of the same failure.
        server.replies(Me.replies(PAGE));
        View retry = center.findViewById(R.id.message_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        TestServer.idleUntil(() -> Me.list(center.findViewById(R.id.list)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void anItemNeedingVerificationStaysClosedToAnUnverifiedDoctor() throws Exception {
        server.replies(Me.replies("{'when':{'pageNum':1,'pageSize':10},'reply':{'code':0,'data':{'pageNum':1,'pages':1,"
                + "'list':[{'type':2,'url':'http://h5.example/b','needVertify':1,'time':'2024-05-01 10:00:00'}]}}}"));
        Activity center = Me.row(Me.tab(), 1);
        // The flag is cleared after the page opens but before the click, so the click on the
        // needVertify 1 item sees an unverified doctor and starts no activity.
        BaseApplication.getInstance().getUserCache().setIsAuthed(0);
        TestServer.idleUntil(() -> Me.list(center.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        Me.list(center.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
