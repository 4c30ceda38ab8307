/*
 * Tests the activity list that DiscoverActivityMain shows for page flag 12804, reached both from
 * the entry on the home's me tab and directly from its arguments. page() wraps the given rows in a
 * first-page reply that reports one page. list() installs that reply, opens the screen through
 * Go.withArgs and waits for rows. The tests cover how each targetType routes a click, which rows
 * stop at login or a toast, how load-more appends a second page, and the messages for an empty
 * list and a failed request. Replies are written with Go's helpers, so their JSON uses single
 * quotes.
 */
package cn.lanvelio.doctor.business.activity;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activity list (discover page 12804): reached from the "me" tab, routes each activity type. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String page(String list) {
        // The entry answers only a request with pageNum 1 and pageSize 10, and pages 1 leaves no
        // further page to load.
        return ok("'pageNum':1,'pageSize':10", "{'pageNum':1,'pages':1,'list':[" + list + "]}");
    }

    private Activity list(String items) throws Exception {
        server.replies(Go.replies(page(items)));
        Bundle args = new Bundle();
        args.putInt("page_flag", 12804);
        Activity discover = Go.withArgs(DiscoverActivityMain.class, args);
        // The wait is on the adapter count, so any bound item ends it.
        TestServer.idleUntil(() -> Go.count(discover.findViewById(R.id.list)) > 0);
        return discover;
    }

    @Test
    public void meTabEntryListsTheActivitiesAndOpensACaseCollection() throws Exception {
        // There are two entries: the activity page, and a plate list whose activity plate is
        // expected to make the me tab's activity icon visible.
        server.replies(Go.replies(page("{'aid':11,'title':'春季病例征集','targetType':3,'target':'21','extId':7},"
                + "{'aid':12,'title':'每日一题','targetType':4}"),
                ok("", "{'plateList':[{'code':'activity','pic':'http://127.0.0.1/a.png','num':2}]}")));
        Activity home = Launch.startFromLauncher(true);
        // The login happens after launch and before switching to the me tab.
        Start.login();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.iv_activity).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.iv_activity).performClick();
        Activity discover = Launch.next(home);
        View list = discover.findViewById(R.id.list);
        TestServer.idleUntil(() -> Go.count(list) == 2);

        assertEquals("春季病例征集", Go.text(Go.row(list, 0), R.id.title));
        assertEquals("每日一题", Go.text(Go.row(list, 1), R.id.title));
        Go.click(list, 0, R.id.main_content);
        Intent intent = Go.started(discover);
        // targetType 3 opens CaseActivity, and the string target '21' and extId 7 arrive as the
        // longs 21 and 7 in the fragment bundle.
        assertEquals(CaseActivity.class.getName(), intent.getComponent().getClassName());
        Bundle args = intent.getBundleExtra(BaseActivity.FRAGMENT_KEY);
        assertEquals(8452, args.getInt("page_flag"));
        assertEquals(21L, args.getLong("refActivityId"));
        assertEquals(7L, args.getLong("refActivityExtid"));
    }

    @Test
    public void eachTargetTypeOpensItsScreen() throws Exception {
        Start.login();
        // The rows are, in order, types 0, 2, 4, 5, 8 and 9, and each click below pops the intent
        // it started.
        Activity discover = list("{'aid':1,'targetType':0,'target':'n1'},{'aid':2,'targetType':2,'target':'http://h5.example/a?x=1'},"
                + "{'aid':4,'targetType':4},{'aid':5,'targetType':5},{'aid':8,'targetType':8},{'aid':9,'targetType':9,'target':'g'}");
        View list = discover.findViewById(R.id.list);

        Go.click(list, 0, R.id.main_content);
        assertEquals("n1", Go.started(discover).getStringExtra("img_txt_openid"));
        Go.click(list, 1, R.id.main_content);
        assertEquals("http://h5.example/a?x=1&stk=token&dorid=doc1", Go.started(discover).getStringExtra("h5_url"));
        Go.click(list, 2, R.id.main_content);
        // Type 4 passes its aid, 4, as the string extra problem_openid.
        assertEquals("4", Go.started(discover).getStringExtra("problem_openid"));
        Go.click(list, 3, R.id.main_content);
        // Type 5 uses its aid 5 as refActivityId, with caseType B.
        Bundle tsp = Go.started(discover).getBundleExtra(BaseActivity.FRAGMENT_KEY);
        assertEquals(8457, tsp.getInt("page_flag"));
        assertEquals("B", tsp.getString("caseType"));
        assertEquals(5L, tsp.getLong("refActivityId"));
        Go.click(list, 4, R.id.main_content);
        // Type 8 passes aid 8 as the long extra data.
        assertEquals(8L, Go.started(discover).getLongExtra("data", 0));
        Go.click(list, 5, R.id.main_content);
        Intent game = Go.started(discover);
        assertEquals(ActivityActivity.class.getName(), game.getComponent().getClassName());
        // Type 9 sends aid 9 to ActivityActivity as question_openid_long, the extra that
        // ActivityPagesTest opens the wheel with.
        assertEquals(9L, game.getLongExtra("question_openid_long", 0));
    }

    @Test
    public void loginAndLostLinksStopTheWay() throws Exception {
        Activity discover = list("{'aid':1,'targetType':2,'target':'http://h5.example/a','needLogin':true},"
                + "{'aid':2,'targetType':0},{'aid':3,'targetType':3,'target':'x'},{'aid':4,'targetType':1,'target':'t'}");
        View list = discover.findViewById(R.id.list);

        // No token is cached yet, so the needLogin row starts LoginActivity.
        Go.click(list, 0, R.id.main_content);
        assertEquals(LoginActivity.class.getName(), Go.started(discover).getComponent().getClassName());
        // Once a token is cached, rows 1 and 2 reach their link checks: type 0 has no target and
        // type 3 has target x, and both are expected to toast.
        BaseApplication.getInstance().setTokenCache("token");
        for (int i = 1; i < 3; i++) {
            Go.click(list, i, R.id.main_content);
            assertEquals("活动链接丢失", ShadowToast.getTextOfLatestToast());
        }
        Go.click(list, 3, R.id.main_content);
        // Type 1 is not routed, so clicking it shows a toast and starts nothing.
        assertEquals("未知的活动类型", ShadowToast.getTextOfLatestToast());
        // null confirms that the rows clicked after the login screen started no screen.
        assertNull(Go.started(discover));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception {
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            first.append(i > 0 ? "," : "").append("{'aid':").append(i).append(",'title':'活动").append(i).append("','targetType':4}");
        }
        // Page 1 reports two pages, so scrolling to its end asks for page 2, which holds one more
        // row.
        server.replies(Go.replies(ok("'pageNum':2", "{'pageNum':2,'pages':2,'list':[{'aid':10,'title':'活动10','targetType':4}]}"),
                ok("'pageNum':1", "{'pageNum':1,'pages':2,'list':[" + first + "]}")));
        Bundle args = new Bundle();
        args.putInt("page_flag", 12804);
        Activity discover = Go.withArgs(DiscoverActivityMain.class, args);
        View list = discover.findViewById(R.id.list);
        TestServer.idleUntil(() -> Go.count(list) == 10);

        // A scroll far past the end triggers load-more. The second scroll comes after the last
        // page, so it must add nothing.
        Go.rows(list).scrollBy(0, 100000);
        TestServer.idleUntil(() -> Go.count(list) == 11);
        Go.rows(list).scrollBy(0, 100000);
        // settle gives any further request time to arrive before the count is checked.
        Go.settle(500);
        assertEquals(11, Go.count(list));
    }

    @Test
    public void emptyAndFailedListsShowTheirMessage() throws Exception {
        server.replies(Go.replies(ok("", "{'list':[]}")));
        Bundle args = new Bundle();
        args.putInt("page_flag", 12804);
        LYRecyclerView empty = Go.withArgs(DiscoverActivityMain.class, args).findViewById(R.id.list);
        // noDataText is read straight from LYRecyclerView, and it fills once the empty reply is
        // handled.
        TestServer.idleUntil(() -> empty.noDataText.getText().length() > 0);
        assertEquals("暂无数据", empty.noDataText.getText().toString());

        // A failing reply with code 3 is expected to show its msg as a toast.
        server.replies(Go.replies(Go.fail("", 3, "活动已下线")));
        Go.withArgs(DiscoverActivityMain.class, args);
        TestServer.idleUntil(() -> "活动已下线".equals(ShadowToast.getTextOfLatestToast()));
    }
}
