/*
 * Drives SearchActivity under Robolectric against a local TestServer, with one server started in
 * setUp and stopped in tearDown. open packs the page flag and refActivityId into the Bundle the
 * screen is started with. Each test first scripts the server's replies, then opens the screen and
 * clicks the hot-word grid or the title button. It waits with idleUntil for the asynchronous
 * replies to reach the views, then checks rows, hint visibility, toasts and the Intent the screen
 * starts.
 */
package cn.lanvelio.doctor.business.search;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.question.Q;
import cn.lanvelio.doctor.business.study.StudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The one-type search screen, as a subject page opens it (6148 with its activity id) and for questions (6147). */
@RunWith(RobolectricTestRunner.class)
public class SearchInTypeTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts with no rules, so each test must add its replies before open, because the screen
        // asks for hot words as soon as it opens.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Activity open(int flag, String refActivityId) {
        Bundle args = new Bundle();
        args.putInt("page_flag", flag);
        args.putString("refActivityId", refActivityId);
        return Q.withArgs(SearchActivity.class, args);
    }

    @Test
    public void aSubjectPageSearchesItsCasesFromAHotWord() throws Exception {
        // The keyword rule, which also carries the refActivityId passed to open, is listed ahead
        // of the bare searchType 5 rule; that second rule answers the hot-word request with a
        // plain array of searchTxt objects.
        server.replies(Q.all(ok("'searchType':5,'searchTxt':'肿瘤','refActivityId':'21'", "{'activityList':[{'caseId':'s1','caseTitle':'肿瘤病例',"
                + "'status':1,'refActivityId':21,'docInfo':{'docName':'吴医生'}}]}"), ok("'searchType':5", "[{'searchTxt':'肿瘤'}]")));
        Activity screen = open(6148, "21");
        GridView hot = screen.findViewById(R.id.grid);
        TestServer.idleUntil(() -> hot.getAdapter().getCount() == 1);

        // Clicking the only hot word searches with its text, so the request carries 肿瘤 and matches
        // the keyword rule.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        View results = screen.findViewById(R.id.search_list);
        TestServer.idleUntil(() -> Q.count(results) == 1);
        // Once results arrive, the hint layout holding the hot words is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.search_hint_layout).getVisibility());
        assertEquals("肿瘤病例", Q.text(Q.row(results, 0), R.id.course_title));
        Q.row(results, 0).findViewById(R.id.study_item_subject).performClick();
        Intent intent = Q.started(screen);
        assertEquals(StudyActivity.class.getName(), intent.getComponent().getClassName());
        // The refActivityId given to open travels on to StudyActivity together with the case id
        // s1.
        assertEquals(4100, intent.getIntExtra("page_flag", 0));
        assertEquals("s1", intent.getStringExtra("question_openid"));
        assertEquals("21", intent.getStringExtra("refActivityId"));
    }

    @Test
    public void nothingFoundShowsTheEmptyPromptAndAFailureItsMessage() throws Exception {
        server.replies(Q.all(ok("'searchTxt':'无此病'", "{'questionList':[]}"), Q.fail("'searchTxt':'出错'", 2, "搜索服务繁忙")));
        // Opened with a null refActivityId; the rules here match on searchTxt alone.
        Activity screen = open(6147, null);
        View results = screen.findViewById(R.id.search_list);
        EditText text = screen.findViewById(R.id.search_text);

        text.setText("无此病");
        screen.findViewById(R.id.search_title_button).performClick();
        // An empty questionList shows a message row inside the result list rather than no rows, so
        // the wait checks that the row exists before reading its text.
        TestServer.idleUntil(() -> results.findViewById(R.id.message_text) != null
                && "没有找到相关内容".equals(Q.text(results, R.id.message_text)));
        text.setText("出错");
        screen.findViewById(R.id.search_title_button).performClick();
        // The toast shows the message from the failure reply, not a fixed text.
        TestServer.idleUntil(() -> "搜索服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
    }
}
