/*
 * Robolectric tests for the studio name and introduction edit pages. Each page gets its current
 * value and studioId 8 as arguments and opens in the workroom host. The canned server answers only
 * the two exact save requests: the name with its suffix and the full introduction. The test
 * registers itself on the default EventBus and waits for the WorkroomInfo a successful save posts.
 */
package cn.lanvelio.doctor.business.workroom.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.workroom.Workroom;
import cn.lanvelio.doctor.business.workroom.WorkroomInfo;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the own studio's name and introduction (the edit pages, with the arguments they read). */
@RunWith(RobolectricTestRunner.class)
public class EditWorkbenchTest {

    private TestServer server;
    /**
     * Null until a save posts a WorkroomInfo; the tests wait on it turning non-null.
     */
    private WorkroomInfo saved;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[{\"when\": {\"id\": 8, \"name\": \"赵医生心内工作室\"}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"id\": 8, \"introduce\": \"专注冠心病、高血压的诊治与长期随访管理，欢迎咨询。\"}, \"reply\": {\"code\": 0}}]");
        Start.login();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * EventBus finds this public method by its onEvent name and WorkroomInfo parameter, so
     * renaming it would leave saved null and the waits would never end.
     */
    public void onEvent(WorkroomInfo info) {
        saved = info;
    }

    /**
     * Builds the bundle the edit pages read: the current value under key plus studioId 8, which
     * the server replies match as id 8.
     */
    private FragmentActivity edit(Fragment page, String tag, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        args.putLong("studioId", 8);
        page.setArguments(args);
        return Workroom.open(page, tag);
    }

    @Test
    public void theNameNeedsTextAndIsSavedAsAStudio() {
        FragmentActivity host = edit(new EditWorkbenchNameFragment(), EditWorkbenchNameFragment.FRAGMENT_TAG, "name", "赵医生工作室");
        TextView name = host.findViewById(R.id.name);
        assertEquals("赵医生工作室", name.getText().toString());
        // An empty name is refused with a toast.
        name.setText("");
        host.findViewById(R.id.save).performClick();
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());

        // The typed text has no suffix, yet the saved title is 赵医生心内工作室, matching the only name
        // the server answers.
        name.setText("赵医生心内");
        host.findViewById(R.id.save).performClick();
        TestServer.idleUntil(() -> saved != null);
        assertEquals("赵医生心内工作室", saved.title);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theIntroductionNeedsTwentyCharacters() {
        FragmentActivity host = edit(new EditWorkbenchIntroFragment(), EditWorkbenchIntroFragment.FRAGMENT_TAG, "intro", "专注冠心病");
        // The counter shows the current length over 1000: the five characters of 专注冠心病 give
        // 5/1000.
        assertEquals("5/1000", ((TextView) host.findViewById(R.id.count)).getText().toString());
        host.findViewById(R.id.save).performClick();
        assertEquals("简介至少20字", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the page open.
        assertFalse(host.isFinishing());

        ((TextView) host.findViewById(R.id.intro)).setText("专注冠心病、高血压的诊治与长期随访管理，欢迎咨询。");
        host.findViewById(R.id.save).performClick();
        TestServer.idleUntil(() -> saved != null);
        // The introduction save posts a WorkroomInfo whose type is 1.
        assertEquals(1, saved.type);
    }
}
