/*
 * Covers SearchMainActivity, reached from the home's search box and from the question tab's search
 * icon, and the SearchHistoryStore behind its history list. Each test scripts TestServer replies
 * keyed on searchType, searchTxt or pageStart, drives the screen by clicks, and waits with
 * idleUntil or settle. Every accepted keyword lands in the history store. The tests read that
 * store directly to check ordering, duplicates, removal and clearing. The search helper types a
 * keyword and clicks the title button, and courses opens the screen with an empty Intent.
 */
package cn.lanvelio.doctor.business.search;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.question.Q;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.search.db.SearchHistoryStore;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen: courses from the home's search box, questions from the question tab, the local history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * One course record shared by several tests; the paging test copies it with openId c1 replaced
     * to make distinct rows c0 to c10.
     */
    static final String COURSE = "{'openId':'c1','title':'糖尿病饮食','excerpt':'控糖要点','status':2,'docInfo':{'docName':'李','hosName':'协和'}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeSearchBoxFindsCoursesByTheSuggestedKeyword() throws Exception {
        // The keyword rule precedes the bare searchType 1 rule, which supplies both the default
        // keyword and two hot words.
        server.replies(Q.all(ok("'searchType':1,'searchTxt':'糖尿病'", "{'nextPageStart':1,'courseList':[" + COURSE + "]}"),
                ok("'searchType':1", "{'defaultTxt':'糖尿病','searchTxt':[{'searchTxt':'高血压'},{'searchTxt':'冠心病'}]}")));
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.rlSearch).performClick();
        Activity search = Launch.next(home);
        EditText text = search.findViewById(R.id.search_text);
        // The default keyword arrives as the box's hint, not as its text.
        TestServer.idleUntil(() -> "糖尿病".equals(text.getHint().toString()));
        assertEquals(2, ((TagFlowLayout) search.findViewById(R.id.grid)).getChildCount());

        // The box is still empty here, so the search uses the hint: the request carries 糖尿病 and
        // that word is what the history stores.
        search.findViewById(R.id.search_title_button).performClick();
        View results = search.findViewById(R.id.result_list);
        TestServer.idleUntil(() -> Q.count(results) == 1);
        // The body holding hot words and history is hidden once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.body).getVisibility());
        assertEquals("糖尿病饮食", Q.text(Q.row(results, 0), R.id.course_title));
        assertEquals(Arrays.asList("糖尿病"), new SearchHistoryStore(search).getHistory(""));

        Q.row(results, 0).findViewById(R.id.study_item_category).performClick();
        Intent intent = Q.started(search);
        assertEquals(StudyActivity.class.getName(), intent.getComponent().getClassName());
        // Course results from this screen open StudyActivity with page flag 4099, whereas the
        // one-type screen's case rows send 4100.
        assertEquals(4099, intent.getIntExtra("page_flag", 0));
        assertEquals("c1", intent.getStringExtra("question_openid"));
    }

    @Test
    public void questionTabSearchFindsQuestionsFromAHotWord() throws Exception {
        server.replies(Q.all(ok("'searchType':2,'searchTxt':'头痛'", "{'questionList':[{'id':31,'content':'头痛三天','hosDeptName':'神经内科','time':'2024-01-02 10:00:00'}]}"),
                ok("'searchType':2", "{'searchTxt':[{'searchTxt':'头痛'}]}")));
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_question_layout).performClick();
        // The search icon lives in the question tab fragment's own view, so the fragment is found
        // among the home's support fragments after the tab is clicked.
        Fragment tab = null;
        for (Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.lanvelio.doctor.business.question.list.QuestionTabFragment) {
                tab = f;
            }
        }
        tab.getView().findViewById(R.id.itvSearch).performClick();
        Activity search = Launch.next(home);
        TagFlowLayout tags = search.findViewById(R.id.grid);
        TestServer.idleUntil(() -> tags.getChildCount() == 1);

        // A tag click fills the box with its word and searches at once, as the check on the box
        // text below shows.
        tags.getChildAt(0).performClick();
        View results = search.findViewById(R.id.result_list);
        TestServer.idleUntil(() -> Q.count(results) == 1);
        assertEquals("头痛", ((EditText) search.findViewById(R.id.search_text)).getText().toString());
        assertEquals("神经内科", Q.text(Q.row(results, 0), R.id.department));
        Q.row(results, 0).findViewById(R.id.study_item_category).performClick();
        Intent intent = Q.started(search);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        // The question id travels as a long inside the bundle under BaseActivity.FRAGMENT_KEY, not
        // as a plain extra.
        assertEquals(31L, intent.getBundleExtra(BaseActivity.FRAGMENT_KEY).getLong("question_openid"));
    }

    static SearchMainActivity courses() {
        return Q.start(SearchMainActivity.class, new Intent());
    }

    static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
        screen.findViewById(R.id.search_title_button).performClick();
        // Lets queued work run briefly, so callers can read the history straight after a search.
        Q.settle(100);
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstAndLosesOneOrAll() throws Exception {
        // One catch-all empty reply serves every course request, since only the local history is
        // under test.
        server.replies(Q.all(ok("'searchType':1", "{'courseList':[]}")));
        SearchMainActivity screen = courses();
        View history = screen.findViewById(R.id.history_list);
        // With no stored keywords, the history title is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.history_title).getVisibility());
        search(screen, "肺炎");
        search(screen, "哮喘");
        search(screen, "肺炎");
        // Searching 肺炎 a second time moves it to the front without adding a copy, so the order is
        // newest first with each keyword once.
        assertEquals(Arrays.asList("哮喘", "肺炎"), new SearchHistoryStore(screen).getHistory(""));
        assertEquals("哮喘", Q.text(Q.row(history, 0), R.id.tv_record));

        // Closing the first row deletes 哮喘 and leaves only 肺炎.
        Q.row(history, 0).findViewById(R.id.itv_close).performClick();
        assertEquals(1, Q.count(history));
        assertEquals("肺炎", Q.text(Q.row(history, 0), R.id.tv_record));
        // Tapping a record puts its keyword back into the search box.
        Q.row(history, 0).findViewById(R.id.tv_record).performClick();
        assertEquals("肺炎", ((EditText) screen.findViewById(R.id.search_text)).getText().toString());

        // Clearing empties the list and hides the title again.
        screen.findViewById(R.id.clear_history).performClick();
        assertEquals(0, Q.count(history));
        assertEquals(View.GONE, screen.findViewById(R.id.history_title).getVisibility());
    }

    @Test
    public void anEmptyBoxUnderTheDefaultHintSearchesNothing() throws Exception {
        // The first-page rule answers with an empty course list, and the hot-word reply is an
        // empty object, so no defaultTxt replaces the hint.
        server.replies(Q.all(ok("'searchType':1,'pageStart':0", "{'courseList':[]}"), ok("'searchType':1", "{}")));
        SearchMainActivity screen = courses();
        Q.settle(200);
        // A box of spaces counts as empty: nothing is stored, and the body stays visible because
        // no results replaced it.
        search(screen, "  ");
        assertEquals(0, new SearchHistoryStore(screen).getHistory("").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.body).getVisibility());
    }

    @Test
    public void historyStoreTakesKeywordsAsParameters() {
        // Built on the application context alone, with no screen involved.
        SearchHistoryStore store = new SearchHistoryStore(org.robolectric.RuntimeEnvironment.getApplication());
        store.add("it's 50%");
        store.add("心衰");
        // A keyword with an apostrophe and a percent sign is stored and matched unchanged, and
        // getHistory returns only the entries containing the given fragment, here 's.
        assertEquals(Arrays.asList("it's 50%"), store.getHistory("'s"));
        assertEquals(true, store.contains("it's 50%"));
        store.remove("it's 50%");
        assertEquals(Arrays.asList("心衰"), store.getHistory(""));
        store.clearHistory();
        assertEquals(0, store.getHistory("").size());
    }

    @Test
    public void moreResultsLoadFromTheNextStartUntilAPageComesBackEmpty() throws Exception {
        // Ten copies, c0 to c9, make up the first page.
        StringBuilder ten = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            ten.append(i > 0 ? "," : "").append(COURSE.replace("c1", "c" + i));
        }
        // The pages chain as follows: start 0 returns ten rows and next start 10, start 10 returns
        // c10 and next start 11, and start 11 returns nothing.
        server.replies(Q.all(ok("'pageStart':10", "{'nextPageStart':11,'courseList':[" + COURSE.replace("c1", "c10") + "]}"),
                ok("'pageStart':11", "{'nextPageStart':11,'courseList':[]}"),
                ok("'pageStart':0", "{'nextPageStart':10,'courseList':[" + ten + "]}")));
        SearchMainActivity screen = courses();
        search(screen, "糖尿病");
        View results = screen.findViewById(R.id.result_list);
        TestServer.idleUntil(() -> Q.count(results) == 10);

        // Reaching the end asks for the page at start 10, which adds one row for 11 in all.
        Q.scrollToEnd(results);
        TestServer.idleUntil(() -> Q.count(results) == 11);
        Q.settle(100);
        // The second scroll asks for start 11, whose empty page leaves the count at 11; the longer
        // settle gives that reply time to arrive before the check.
        Q.scrollToEnd(results);
        Q.settle(300);
        assertEquals(11, Q.count(results));
    }
}
