/*
 * Tests the doctor picker behind the quick question's ask-whom row, with the followed doctors
 * served as one JSON reply. open builds QuestionActivity with page_flag 5136 and waits for its top
 * fragment's view. It then clicks the row and waits until CenterFocusFragment is on top before
 * returning its list. Picking a doctor returns to the question with name and post filled in. The
 * search narrows the adapter as the text changes, and an empty reply shows the empty layout.
 */
package cn.lanvelio.doctor.business.center.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.text.CenterHintEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick question's "ask whom" row picks one of the doctors the user follows. */
@RunWith(RobolectricTestRunner.class)
public class CenterFocusFragmentTest {

    /**
     * The pinyin fields give the search something to match Latin input against, besides the
     * Chinese docName.
     */
    private static final String FOCUSED = "{'reply':{'code':0,'data':[{'docOpenId':'d1','docName':'王医生','postName':'主任医师',"
            + "'hosName':'协和医院','pinyin':'wangyisheng'},{'docOpenId':'d2','docName':'张医生','postName':'主治医师','pinyin':'zhangyisheng'}]}}";

    private TestServer server;
    private Activity question;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.json(FOCUSED));
        Me.login();
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /** The quick question, opened as a system notice of subType 9 opens it, then its "ask whom" row. */
    private ListView open() {
        Bundle args = new Bundle();
        args.putInt("page_flag", 5136);
        question = Robolectric.buildActivity(QuestionActivity.class, new Intent(BaseApplication.getInstance(), QuestionActivity.class)
                .putExtra(BaseActivity.FRAGMENT_KEY, args)).setup().get();
        TestServer.idleUntil(() -> Me.top(question).getView() != null);
        Me.find(question, R.id.ask_for_who_layout).performClick();
        TestServer.idleUntil(() -> Me.top(question) instanceof CenterFocusFragment);
        return Me.find(question, R.id.doctor_list);
    }

    @Test
    public void aFollowedDoctorIsPickedForTheQuestion() {
        ListView doctors = open();
        TestServer.idleUntil(() -> doctors.getAdapter().getCount() == 2);
        // Row 0 is 王医生, whose name and post 主任医师 form the selection text, with the post in
        // full-width brackets.
        doctors.performItemClick(null, 0, 0);
        TestServer.idleUntil(() -> !(Me.top(question) instanceof CenterFocusFragment));
        assertEquals("王医生（主任医师）", Me.text(question, R.id.ask_for_select));
    }

    @Test
    public void theSearchFiltersByNameOrPinyinAndAnEmptyListSaysSo() throws Exception {
        ListView doctors = open();
        TestServer.idleUntil(() -> doctors.getAdapter().getCount() == 2);
        EditText search = ((CenterHintEditText) Me.find(question, R.id.seach_layout)).getEditText();
        search.setText("zh");
        // No wait precedes the count, so filtering happens on the text change itself; 'zh' occurs
        // only in zhangyisheng.
        assertEquals(1, doctors.getAdapter().getCount());
        search.setText("王");
        assertEquals("王医生", ((DoctorInfo) doctors.getAdapter().getItem(0)).getDocName());
        search.setText("李");
        // 李 matches neither a name nor a pinyin, so the empty layout shows.
        assertEquals(View.VISIBLE, Me.find(question, R.id.no_focus_layout).getVisibility());

        // The first activity is finished, and open reassigns question, so the later finds read the
        // new instance.
        question.finish();
        // With an empty data array the page shows the empty layout and hides the search box.
        server.replies(Me.json("{'reply':{'code':0,'data':[]}}"));
        open();
        TestServer.idleUntil(() -> Me.find(question, R.id.no_focus_layout).getVisibility() == View.VISIBLE);
        assertTrue(Me.find(question, R.id.seach_layout).getVisibility() == View.GONE);
    }
}
