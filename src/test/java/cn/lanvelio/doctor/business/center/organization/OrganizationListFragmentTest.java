/*
 * Tests the organization list, opened directly as page 12801 of the discover activity. The list
 * reply has no 'when' condition, while the course reply is keyed by orgId 5. Clicking the first
 * organization therefore loads its single course. The test follows that organization from its new
 * mark, through the stored unread count, to its course list and the study screen a course opens.
 */
package cn.lanvelio.doctor.business.center.organization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The organizations of the doctor (page 12801 of the discover screen), each with its courses. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationListFragmentTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        // Organization 5 has newMsg 2 and organization 6 has 0, so only the first row gets the new
        // flag. Its course list has nextId -1 and the single course c1.
        server = TestServer.start(Me.json(
                "{'when':{'orgId':5},'reply':{'code':0,'data':{'nextId':-1,'list':[{'openId':'c1','title':'心衰讲座','status':1,"
                        + "'docInfo':{'docName':'王医生','hosName':'协和医院'}}]}}}",
                "{'reply':{'code':0,'data':[{'id':5,'name':'协和学院','newMsg':2},{'id':6,'name':'华西学院','newMsg':0}]}}"));
        Me.login();
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    @Test
    public void anOrganizationLosesItsNewMarkAndListsItsCourses() {
        Bundle args = new Bundle();
        args.putInt("page_flag", 12801);
        Activity discover = Robolectric.buildActivity(DiscoverActivityMain.class, new Intent(BaseApplication.getInstance(),
                DiscoverActivityMain.class).putExtra(BaseActivity.FRAGMENT_KEY, args)).setup().get();
        TestServer.idleUntil(() -> Me.list(Me.find(discover, R.id.list)).getAdapter().getItemCount() == 2);
        RecyclerView organizations = Me.list(Me.find(discover, R.id.list));
        assertEquals(View.VISIBLE, organizations.getChildAt(0).findViewById(R.id.new_flag).getVisibility());
        assertEquals(View.GONE, organizations.getChildAt(1).findViewById(R.id.new_flag).getVisibility());
        // The stored value is 1 while the newMsg values sum to 2: it matches the one organization
        // that has news.
        assertEquals(1, PrefsHelper.getInstance().getInt("global_organization_msg_num"));

        organizations.getChildAt(0).findViewById(R.id.image_layout).performClick();
        // The count drops to 0 at the click itself, before the course list has loaded.
        assertEquals(0, PrefsHelper.getInstance().getInt("global_organization_msg_num"));
        // The course list uses the same R.id.list id, so the wait also checks that the top
        // fragment is the content list.
        TestServer.idleUntil(() -> Me.top(discover) instanceof OrganizationContentListFragment
                && Me.list(Me.find(discover, R.id.list)).getAdapter().getItemCount() == 1);
        Me.list(Me.find(discover, R.id.list)).getChildAt(0).findViewById(R.id.study_item_category).performClick();
        Intent course = shadowOf(discover).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), course.getComponent().getClassName());
        // The course's openId is passed as question_openid.
        assertEquals("c1", course.getStringExtra("question_openid"));
    }
}
