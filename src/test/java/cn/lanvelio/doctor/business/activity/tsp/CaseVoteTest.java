/*
 * Drives the case-vote activity, TspCaseActivity, under Robolectric against a local TestServer.
 * setUp registers replies for voting, the case detail, search, the per-phase case lists, the
 * category list and the rules. It logs in, opens the activity with activity id 31 and caseType B,
 * and waits for the first category tab to list its two cases. list() finds a tab's list by
 * category code inside TspCaseFragment's child fragments. detail() opens the first case's detail
 * and returns its header row.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.activity.Go;
import cn.lanvelio.doctor.business.activity.tsp.casevote.CaseListFragment;
import cn.lanvelio.doctor.business.activity.tsp.casevote.TspCaseFragment;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The case-vote activity: category tabs of cases, votes with the first-vote lottery, search, the case detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseVoteTest {

    /**
     * Shared doctor fragment spliced into every case row and the detail reply.
     */
    private static final String DOC = "'doctor':{'docName':'王医生','hosName':'人民医院'}";

    private TestServer server;
    private FragmentActivity page;
    private TspCaseFragment vote;

    /**
     * Each argument is "id:title" with an optional third part. Splitting on ':' means titles must
     * not contain a colon, and any third part makes 'voted' true. The code is 'A' plus the id, so
     * "401:x" shows as "A401 | x".
     */
    static String cases(String... rows) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i].split(":");
            list.append(i > 0 ? "," : "").append("{'id':").append(row[0]).append(",'code':'A").append(row[0]).append("','title':'")
                    .append(row[1]).append("','voteNum':3,'votedStatus':1,'voted':").append(row.length > 2).append(',').append(DOC).append('}');
        }
        return "{'list':[" + list + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // The vote reply raises the count to 4, records a first own vote and carries a bean award.
        // The detail sets the own votes equal to the daily limit of 3 and lists one visit. The
        // category reply gives tabs 1 and 2 with an empty list; phase 1 lists cases 401 and 403,
        // the latter voted. The last entry answers with an empty list.
        server = TestServer.start(Go.replies(
                ok("'id':401", "{'voteNum':4,'ownerVoteNum':1,'award':{'type':'bean','desc':'绿豆10个','imgUrl':'http://127.0.0.1/p.png'}}"),
                ok("'caseId':'401'", "{'caseId':401,'code':'A401','caseTitle':'内科病例','voteNum':3,'votedStatus':1,'ownerVoteNum':3,"
                        + "'ownerVoteLimit':3,'visitList':[{'name':'首诊','url':'http://h5.example/v1'}]," + DOC + "}"),
                ok("'kw':'心衰'", cases("405:心衰病例")),
                ok("'phase':1,'searchType':1", cases("404:人气病例")),
                ok("'phase':1", cases("401:内科病例", "403:已投病例:voted")),
                ok("'phase':2", cases("402:外科病例")),
                ok("'caseType':'B'", "{'other':[{'id':1,'name':'内科','selected':true},{'id':2,'name':'外科'}],'list':[]}"),
                ok("'refActivityId':31", "[{'id':1,'title':'征集'}]"),
                ok("", "{'list':[]}")));
        Start.login();
        Bundle args = new Bundle();
        // caseType B selects the category reply whose tabs the ViewPager titles show.
        args.putInt("page_flag", 8457);
        args.putLong("refActivityId", 31);
        args.putString("caseType", "B");
        page = Go.withArgs(TspCaseActivity.class, args);
        vote = (TspCaseFragment) page.getSupportFragmentManager().findFragmentByTag("TspCaseFragment");
        // list(1) is null until the first tab's fragment has a view, so the wait checks for null
        // before counting.
        TestServer.idleUntil(() -> list(1) != null && Go.count(list(1)) == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The case list of the category tab with the given code. */
    private View list(int category) {
        for (Fragment tab : vote.getChildFragmentManager().getFragments()) {
            // Tabs are matched by the category code stored in their arguments, not by pager
            // position.
            if (tab.getArguments().getInt(CaseListFragment.KEY_CATEGORY_CODE) == category && tab.getView() != null) {
                return tab.getView().findViewById(R.id.body);
            }
        }
        return null;
    }

    @Test
    public void tabsListTheirCasesAndAFirstVoteWinsAPrize() {
        ViewPager tabs = page.findViewById(R.id.viewpager);
        assertEquals("内科", tabs.getAdapter().getPageTitle(0));
        assertEquals("外科", tabs.getAdapter().getPageTitle(1));
        assertEquals("A401 | 内科病例", Go.text(Go.row(list(1), 0), R.id.title));

        // Voting on case 401 shows a popup and updates the row count to 4. Its right button leads
        // to the prize popup, whose right button must open StoreActivity.
        Go.row(list(1), 0).findViewById(R.id.status).performClick();
        TestServer.idleUntil(() -> Go.popup() != null);
        assertEquals("4", Go.text(Go.row(list(1), 0), R.id.voteNum));
        Go.popup().getContentView().findViewById(R.id.text_button_right).performClick();
        TestServer.idleUntil(() -> Go.popup().getContentView().findViewById(R.id.popup_window_two_button_right_click) != null);
        PopupWindow prize = Go.popup();
        assertEquals("绿豆10个", Go.text(prize.getContentView(), R.id.popup_window_two_button_sub_content));
        prize.getContentView().findViewById(R.id.popup_window_two_button_right_click).performClick();
        assertEquals(StoreActivity.class.getName(), Go.started(page).getComponent().getClassName());
    }

    @Test
    public void votedCasesAskNothingAndPopularityReordersTheTab() {
        // Row 1 is case 403, already voted, so tapping it must only show the already-voted toast.
        Go.row(list(1), 1).findViewById(R.id.status).performClick();
        assertEquals("您已为该病例投过票了", ShadowToast.getTextOfLatestToast());

        // The popularity switch re-requests the tab's cases, which now return the single popular
        // case 404.
        page.findViewById(R.id.popularity).performClick();
        TestServer.idleUntil(() -> Go.count(list(1)) == 1);
        assertEquals("A404 | 人气病例", Go.text(Go.row(list(1), 0), R.id.title));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndListsTheMatches() {
        // The search entry is the title-bar view tagged 3; the search fragment is then found by
        // CaseListFragment.TAG.
        page.findViewById(R.id.titlebar).findViewWithTag(3).performClick();
        Go.settle(100);
        View search = page.getSupportFragmentManager().findFragmentByTag(CaseListFragment.TAG).getView();
        search.findViewById(R.id.search_title_button).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_text)).setText("心衰");
        search.findViewById(R.id.search_title_button).performClick();
        TestServer.idleUntil(() -> Go.count(search.findViewById(R.id.body)) == 1);
        assertEquals("A405 | 心衰病例", Go.text(Go.row(search.findViewById(R.id.body), 0), R.id.title));
    }

    private View detail() {
        Go.row(list(1), 0).findViewById(R.id.item_layout).performClick();
        Go.settle(100);
        // The detail is a fragment tagged TspCaseFragmentDetail; its comment list's first row
        // holds the case header.
        View comments = page.getSupportFragmentManager().findFragmentByTag("TspCaseFragmentDetail").getView().findViewById(R.id.comment_list);
        TestServer.idleUntil(() -> Go.count(comments) > 0 && Go.row(comments, 0).findViewById(R.id.case_title) != null);
        return Go.row(comments, 0);
    }

    @Test
    public void detailShowsVisitsAndStopsVotesPastTheDailyLimit() {
        // In the detail reply, ownerVoteNum equals ownerVoteLimit, both 3, so the praise tap must
        // show the used-up toast and start nothing.
        View header = detail();
        assertEquals("A401 | 内科病例", Go.text(header, R.id.case_title));

        ListView visits = header.findViewById(R.id.visit_record_list);
        // The visit row is built through the adapter and clicked; it must pass the visit's url as
        // h5_url.
        visits.getAdapter().getView(0, null, visits).findViewById(R.id.tsp_case_detail_visit_item_layout).performClick();
        assertEquals("http://h5.example/v1", Go.started(page).getStringExtra("h5_url"));
        header.findViewById(R.id.itv_praise_icon).performClick();
        assertEquals("今日投票次数已用完", ShadowToast.getTextOfLatestToast());
        assertNull(Go.started(page));
    }

    @Test
    public void detailVoteCountsAndAFirstVoteOffersTheLottery() throws Exception {
        // With ownerVoteNum 0 under the limit of 3, the detail vote goes through: the count
        // becomes 4 and a first-vote popup offers the lottery. The lottery shows the redbag
        // award's desc.
        server.replies(Go.replies(
                ok("'id':401", "{'voteNum':4,'ownerVoteNum':1,'award':{'type':'redbag','desc':'红包2元','imgUrl':'http://127.0.0.1/p.png'}}"),
                ok("'caseId':'401'", "{'caseId':401,'code':'A401','caseTitle':'内科病例','voteNum':3,'votedStatus':1,'ownerVoteNum':0,'ownerVoteLimit':3}"),
                ok("", "{'list':[]}")));
        View header = detail();
        header.findViewById(R.id.itv_praise_icon).performClick();
        TestServer.idleUntil(() -> "4".equals(Go.text(header, R.id.tv_praise_number)) && Go.popup() != null);
        Go.popup().getContentView().findViewById(R.id.text_button_right).performClick();
        TestServer.idleUntil(() -> Go.popup().getContentView().findViewById(R.id.popup_window_two_button_sub_content) != null);
        assertEquals("红包2元", Go.text(Go.popup().getContentView(), R.id.popup_window_two_button_sub_content));
    }
}
