/*
 * Robolectric tests for the doctor's "me" tab, reached through Me.tab. The server answers each
 * test's requests from Me.replies, which falls back to the profile. The tests read texts from the
 * MineFragment's own view. They drive a pull by calling onRefresh directly and check both the
 * screen and the stored profile. Fresh event buses are made before and after each test, so screens
 * left from other tests get no events.
 */
package cn.lanvelio.doctor.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.mine.MineFragment;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab fetches the profile on show and on a pull, and its column row. */
@RunWith(RobolectricTestRunner.class)
public class CenterActivityTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The bus is replaced before the server starts, so the home created in this test
        // subscribes to the new bus.
        Me.freshBus();
        // This profile, with isAuthed 2 and medalNum 3, is put before the Me.PROFILE fallback.
        server = TestServer.start(Me.replies("{'reply':{'code':0,'data':{'docName':'王大夫','docOpenId':'doc1','isAuthed':2,'medalNum':3}}}"));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /** A text of the me tab (the other tabs hold views of the same ids). */
    private static String text(Activity home, int id) {
        return ((TextView) mine(home).getView().findViewById(id)).getText().toString();
    }

    private static MineFragment mine(Activity home) {
        // The support fragment manager lists every fragment the home holds; the first MineFragment
        // found is used.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        // An AssertionError, so a home without the tab fails the test rather than giving a null
        // view.
        throw new AssertionError("no me tab");
    }

    @Test
    public void theMeTabShowsTheFetchedProfileAndAPullFetchesItAgain() throws Exception {
        Activity home = Me.tab();
        TestServer.idleUntil(() -> "王大夫".equals(text(home, R.id.doctor_name)));
        // isAuthed 2 is shown as "认证中..." and medalNum 3 as "3枚".
        assertEquals("认证中...", text(home, R.id.auth_text));
        assertEquals("3枚", text(home, R.id.medal_num));
        // The fetched profile is also written to the "user_info" preference as text that includes
        // the name.
        assertTrue(PrefsHelper.getInstance().getString("user_info").contains("王大夫"));

        server.replies(Me.replies("{'reply':{'code':0,'data':{'docName':'王大夫','docOpenId':'doc1','isAuthed':1,'medalNum':4}}}"));
        // onRefresh is called directly, the same path a pull-to-refresh gesture takes.
        mine(home).onRefresh();
        // Waiting on the auth text shows the second fetch was applied: isAuthed 1 is shown as
        // "认证医师".
        TestServer.idleUntil(() -> "认证医师".equals(text(home, R.id.auth_text)));
        assertEquals("4枚", text(home, R.id.medal_num));
    }

    @Test
    public void aFailedFetchKeepsTheStoredProfileAndEndsThePull() throws Exception {
        Activity home = Me.tab();
        TestServer.idleUntil(() -> "王大夫".equals(text(home, R.id.doctor_name)));
        // Me.json has no profile fallback, so every request now gets code 3.
        server.replies(Me.json("{'reply':{'code':3,'msg':'网络繁忙'}}"));
        SwipeRefreshLayout pull = mine(home).getView().findViewById(R.id.swipe_layout);
        // The pull is put into its refreshing state by hand, so the wait below can see the failure
        // path turn it off.
        pull.setRefreshing(true);
        mine(home).onRefresh();
        TestServer.idleUntil(() -> !pull.isRefreshing());
        // Both the cached user and the screen still hold the name from the first fetch after the
        // failed one.
        assertEquals("王大夫", BaseApplication.getInstance().getUserCache().getName());
        assertEquals("王大夫", text(home, R.id.doctor_name));
    }

    @Test
    public void mySubscribedColumnsAreListedAndOpen() throws Exception {
        // The column entry is keyed by its 'when' paging params (page 1 of size 20) and comes
        // ahead of the profile fallback.
        server.replies(Me.replies("{'when':{'pageNum':1,'pageSize':20},'reply':{'code':0,'data':{'pageNum':1,'pages':1,'list':["
                + "{'id':77,'name':'心血管前沿','courseTitle':'第3讲 心衰新指南','courseType':1,'courseOpenId':'k3',"
                + "'courseCreated':'2024-05-01 10:00:00'}]}}}"));
        // Row 4 of the "me" menu opens the subscribed-columns page.
        Activity center = Me.row(Me.tab(), 4);
        TestServer.idleUntil(() -> Me.list(Me.find(center, R.id.list)).getChildCount() == 1);
        RecyclerView columns = Me.list(Me.find(center, R.id.list));
        assertEquals("心血管前沿", ((TextView) columns.getChildAt(0).findViewById(R.id.column_name)).getText().toString());
        assertEquals("第3讲 心衰新指南", ((TextView) columns.getChildAt(0).findViewById(R.id.column_content_title)).getText().toString());
        // The title bar above the list is visible once the list has an entry.
        assertEquals(android.view.View.VISIBLE, Me.find(center, R.id.view_title).getVisibility());

        columns.getChildAt(0).findViewById(R.id.column_title).performClick();
        Intent column = shadowOf(center).getNextStartedActivity();
        assertEquals(MyColumnDetailActivity.class.getName(), column.getComponent().getClassName());
        // The column's 'id' of 77 is passed on as a long extra.
        assertEquals(77L, column.getLongExtra("id", 0));
    }
}
