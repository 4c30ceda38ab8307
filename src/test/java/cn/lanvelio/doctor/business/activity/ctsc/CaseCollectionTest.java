/*
 * Drives the case-collection screen of an activity under Robolectric against a local TestServer.
 * setUp starts the server with canned replies, logs in, opens CaseActivity with activity id 21 and
 * label id 7, and waits until the list holds the header row plus the two cases of the first
 * hottest page. Each test then clicks through the UI, sometimes after swapping the replies with
 * server.replies. Every asynchronous result is awaited with TestServer.idleUntil. tearDown stops
 * the server so the next test can start a fresh one.
 */
package cn.lanvelio.doctor.business.activity.ctsc;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.Go;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The case collection of an activity: sorted list, votes, search and the case detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseCollectionTest {

    /**
     * Shared doctor fragment spliced into every case row and into the detail reply, so the doctor
     * name asserted in the detail header comes from here.
     */
    private static final String DOC = "'doctor':{'docOpenId':'doc2','docName':'王医生','hosName':'人民医院','certified':1}";

    private TestServer server;
    private CaseActivity page;
    private View list;

    /**
     * Builds a reply body in single-quoted JSON style: extra is pasted directly before 'list', so
     * it must end in a comma or be empty. Ids start at 301 and rise by one per title, and every
     * row carries 5 votes and DOC. For example, cases("'nextId':-1,", "x") yields
     * {'nextId':-1,'list':[{'id':301,'title':'x','voteNum':5,...}]}.
     */
    static String cases(String extra, String... titles) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            // The separator is added only before the second and later rows, so no titles gives an
            // empty list and one title gives a single object with no comma.
            rows.append(i > 0 ? "," : "").append("{'id':").append(301 + i).append(",'title':'").append(titles[i])
                    .append("','voteNum':5,").append(DOC).append('}');
        }
        return "{" + extra + "'list':[" + rows + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Replies cover the hot-comment query, both pages of the hottest list and both cursor
        // pages of the newest list, plus the activity's two rule entries. The hottest pages report
        // 12 cases at 10 per page; the newest pages chain nextId 302 and then -1.
        server = TestServer.start(Go.replies(
                ok("'searchType':2", cases("'pageNum':1,'pageSize':10,'total':1,", "热评病例")),
                ok("'caseType':'A','pageNum':2", cases("'pageNum':2,'pageSize':10,'total':12,", "第二页病例")),
                ok("'caseType':'A','pageNum':1", cases("'pageNum':1,'pageSize':10,'total':12,", "急性心梗一例", "房颤一例")),
                ok("'nextId':302", cases("'nextId':-1,", "更早的病例")),
                ok("'caseType':'A'", cases("'nextId':302,", "最新病例")),
                ok("'refActivityId':21", "[{'id':1,'title':'征集开始'},{'id':2,'title':'评选规则'}]")));
        // Logging in first lets votes go through; the guest test clears the token later to check
        // the redirect to login.
        Start.login();
        Bundle args = new Bundle();
        // CaseActivity reads these arguments; 21 and 7 reappear as refActivityId and caseLabelId
        // at the end of the button's h5_url.
        args.putInt("page_flag", 8452);
        args.putLong("refActivityId", 21);
        args.putLong("refActivityExtid", 7);
        page = Go.withArgs(CaseActivity.class, args);
        list = page.findViewById(R.id.list);
        // 3 rows means the header row plus the two cases of the first hottest page.
        TestServer.idleUntil(() -> Go.count(list) == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Row 0 is the header, so case rows start at index 1.
     */
    private String title(int row) {
        return Go.text(Go.row(list, row), R.id.title);
    }

    @Test
    public void listsTheHottestCasesAndSortsByHotCommentOrNewest() {
        assertEquals("急性心梗一例", title(1));
        assertEquals("5", Go.text(Go.row(list, 1), R.id.vote_number));
        // The banner in the header only becomes visible once the activity's rule entries have
        // loaded.
        TestServer.idleUntil(() -> Go.row(list, 0).findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE);

        Go.row(list, 0).findViewById(R.id.hot_comment).performClick();
        // The hot-comment list has one case, so the count drops to 2 with the header.
        TestServer.idleUntil(() -> Go.count(list) == 2);
        assertEquals("热评病例", title(1));
        Go.row(list, 0).findViewById(R.id.newest).performClick();
        TestServer.idleUntil(() -> "最新病例".equals(title(1)));

        page.findViewById(R.id.button).performClick();
        // The button's h5_url must end with the two ids passed in the arguments.
        assertTrue(Go.started(page).getStringExtra("h5_url").endsWith("&refActivityId=21&caseLabelId=7"));
    }

    @Test
    public void hottestPagesByPageCountAndNewestByCursor() {
        // Scrolling far past the end loads the next hottest page: 4 rows means header, two page-1
        // cases and one page-2 case.
        Go.rows(list).scrollBy(0, 100000);
        TestServer.idleUntil(() -> Go.count(list) == 4);
        assertEquals("第二页病例", title(3));
        // A second scroll must add nothing: page 2 of 12 cases at 10 per page is the last one.
        Go.rows(list).scrollBy(0, 100000);
        Go.settle(300);
        assertEquals(4, Go.count(list));

        // The newest list pages by cursor: the first reply gives nextId 302, the follow-up is
        // requested with it, and its nextId of -1 must stop further loads at 3 rows.
        Go.row(list, 0).findViewById(R.id.newest).performClick();
        TestServer.idleUntil(() -> Go.count(list) == 2);
        Go.rows(list).scrollBy(0, 100000);
        TestServer.idleUntil(() -> Go.count(list) == 3);
        assertEquals("更早的病例", title(2));
        Go.rows(list).scrollBy(0, 100000);
        Go.settle(300);
        assertEquals(3, Go.count(list));
    }

    @Test
    public void voteCountsForTheCaseAndAGuestIsSentToLogin() throws Exception {
        // The vote reply reports 3 votes, which must replace the 5 shown on row 2, the second
        // case.
        server.replies(Go.replies(ok("'id':302", "{'voteNum':3}")));
        Go.row(list, 2).findViewById(R.id.vote).performClick();
        TestServer.idleUntil(() -> "3".equals(Go.text(Go.row(list, 2), R.id.vote_number)));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());

        // With the token cleared the user is a guest, so a vote starts LoginActivity instead of a
        // request.
        BaseApplication.getInstance().setTokenCache(null);
        Go.row(list, 1).findViewById(R.id.vote).performClick();
        assertEquals(LoginActivity.class.getName(), Go.started(page).getComponent().getClassName());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndListsTheMatches() throws Exception {
        // One keyword matches a single case; the other gets an empty list.
        server.replies(Go.replies(ok("'kw':'心梗'", cases("'pageNum':1,'pageSize':10,'total':1,", "急性心梗一例")),
                ok("'kw':'肺炎'", "{'list':[]}")));
        Go.row(list, 0).findViewById(R.id.search_layout).performClick();
        Go.settle(100);
        // The search screen is a fragment looked up by tag, so its views are reached through its
        // root view and not the activity.
        Fragment search = page.getSupportFragmentManager().findFragmentByTag("CaseSearchFragment");
        View root = search.getView();
        View results = root.findViewById(R.id.search_list);

        // Pressing search with the text still empty must only show the keyword toast.
        root.findViewById(R.id.search_title_button).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.search_text)).setText("心梗");
        root.findViewById(R.id.search_title_button).performClick();
        TestServer.idleUntil(() -> Go.count(results) == 1);
        assertEquals("急性心梗一例", Go.text(Go.row(results, 0), R.id.title));

        ((EditText) root.findViewById(R.id.search_text)).setText("肺炎");
        root.findViewById(R.id.search_title_button).performClick();
        // An empty result shows the no-data layout and leaves the result list at zero rows.
        TestServer.idleUntil(() -> root.findViewById(R.id.search_no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, Go.count(results));
    }

    @Test
    public void detailShowsTheCaseAndTakesOneVote() throws Exception {
        // The detail reply is matched on the id as a quoted string, while the vote reply later
        // uses the plain number. The second entry answers with an empty list, so the comment list
        // holds only the header row.
        server.replies(Go.replies(ok("'id':'301'", "{'id':301,'title':'急性心梗一例','voteNum':5,'mainLabel':'心内',"
                + "'subLabel':['急诊'],'mainSuit':'胸痛3小时'," + DOC + "}"), ok("", "{'list':[]}")));
        Go.row(list, 1).findViewById(R.id.case_item).performClick();
        Go.settle(100);
        Fragment detail = page.getSupportFragmentManager().findFragmentByTag("CaseFragmentDetail");
        View comments = detail.getView().findViewById(R.id.comment_list);
        // The header row appears before its data binds, so the wait also requires its case_title
        // view to exist.
        TestServer.idleUntil(() -> Go.count(comments) > 0 && Go.row(comments, 0).findViewById(R.id.case_title) != null);
        View header = Go.row(comments, 0);
        assertEquals("急性心梗一例", Go.text(header, R.id.case_title));
        assertEquals("王医生", Go.text(header, R.id.doctor_name_d));
        assertEquals("胸痛3小时", Go.text(header.findViewById(R.id.patient_tell_about_content), R.id.content));

        // The vote reply raises the count to 6; a second tap must only show the already-voted
        // toast and start no activity.
        server.replies(Go.replies(ok("'id':301", "{'voteNum':6}")));
        header.findViewById(R.id.itv_praise_icon).performClick();
        TestServer.idleUntil(() -> "6".equals(Go.text(header, R.id.tv_praise_number)));
        header.findViewById(R.id.itv_praise_icon).performClick();
        assertEquals("您已投过票了", ShadowToast.getTextOfLatestToast());
        assertNull(Go.started(page));
    }
}
