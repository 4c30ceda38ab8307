/*
 * Follows the profile's title row into TitleListActivity, which shows server posts grouped under
 * categories. It checks that picking a post closes the list and updates both the cached post id
 * and the profile's title. The started intent is captured first and the replies are swapped before
 * the list is built, so the list request and the save both receive the new answers.
 */
package cn.lanvelio.doctor.business.center.verify.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.Me;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title row of the profile opens the posts grouped by category. */
@RunWith(RobolectricTestRunner.class)
public class TitleListActivityTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies(Me.UNVERIFIED));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    @Test
    public void theDoctorsTitleIsCheckedAndAnotherOneIsSaved() throws Exception {
        Activity center = Me.personalInfo();
        Me.find(center, R.id.title_layout).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();

        // The first reply answers a save of post 4. The second, with no condition, returns two
        // categories holding two posts and one post, which flatten into three rows.
        server.replies(Me.replies("{'when':{'postId':4},'reply':{'code':0,'data':{'name':'李医生','post':'副主任医师','postId':4}}}",
                "{'reply':{'code':0,'data':[{'postName':'医师','list':[{'postId':3,'postName':'主治医师'},"
                        + "{'postId':4,'postName':'副主任医师'}]},{'postName':'药师','list':[{'postId':9,'postName':'药师'}]}]}}"));
        Activity titles = Robolectric.buildActivity(TitleListActivity.class, pick).setup().get();
        // The list is queried again on every pass, because its adapter fills only after the reply
        // arrives.
        TestServer.idleUntil(() -> Me.list(titles.findViewById(R.id.body)).getAdapter().getItemCount() == 3);
        RecyclerView list = Me.list(titles.findViewById(R.id.body));
        // Row 0 starts a category and shows its heading; row 1 belongs to the same category, so
        // its heading is hidden.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.itv_right).getVisibility());

        list.getChildAt(1).findViewById(R.id.item_layout).performClick();
        // The list finishes on the click itself, before the save reply comes back; the test then
        // waits for the cached post id to become 4.
        assertTrue(titles.isFinishing());
        TestServer.idleUntil(() -> Long.valueOf(4).equals(BaseApplication.getInstance().getUserCache().getPostId()));
        assertEquals("副主任医师", Me.text(center, R.id.title));
    }
}
