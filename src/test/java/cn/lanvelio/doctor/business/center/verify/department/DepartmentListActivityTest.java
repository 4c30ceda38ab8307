/*
 * Tests the department picker opened from the profile's department row. Clicking the row only
 * records an intent, whose "data" extra carries the current department id. The picker is then
 * built from that intent, with new replies for the grouped departments and for saving a choice.
 * The test checks that the current department is hooked inside an expanded group, and that picking
 * another one saves it to the user cache and the profile row.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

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

/** The department row of the profile opens the grouped departments. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentListActivityTest {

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
    public void theDoctorsDepartmentIsCheckedAndAnotherOneIsSaved() throws Exception {
        Activity center = Me.personalInfo();
        Me.find(center, R.id.department_layout).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        // 12 is the id of 心内科 in the groups reply below.
        assertEquals(12L, pick.getLongExtra("data", -1));

        // The save is matched by hosDeptOpenId 13, the id of 消化内科. The second reply has no
        // condition and gives two groups, with 12 and 13 in group 1.
        server.replies(Me.replies("{'when':{'hosDeptOpenId':'13'},'reply':{'code':0,'data':{'name':'李医生','hosDept':'消化内科'}}}",
                "{'reply':{'code':0,'data':[{'id':1,'name':'外科','list':[{'id':21,'name':'骨科'}]},"
                        + "{'id':2,'name':'内科','list':[{'id':12,'name':'心内科'},{'id':13,'name':'消化内科'}]}]}}"));
        Activity departments = Robolectric.buildActivity(DepartmentListActivity.class, pick).setup().get();
        // The body's type and adapter are checked before any cast, since the groups arrive after
        // setup.
        TestServer.idleUntil(() -> departments.findViewById(R.id.body) instanceof ExpandableListView
                && ((ExpandableListView) departments.findViewById(R.id.body)).getExpandableListAdapter() != null);
        ExpandableListView list = departments.findViewById(R.id.body);
        // Group 1 holds id 12, so it is open after loading.
        assertTrue(list.isGroupExpanded(1));
        // getChildView with a null convertView builds a fresh row for group 1, child 0, which is
        // id 12.
        View doctors = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.itvHook).getVisibility());

        // Child 1 is id 13; clicking its llItem picks it and closes the picker.
        list.getExpandableListAdapter().getChildView(1, 1, true, null, list).findViewById(R.id.llItem).performClick();
        assertTrue(departments.isFinishing());
        TestServer.idleUntil(() -> "13".equals(BaseApplication.getInstance().getUserCache().getHosDeptOpenId()));
        // The profile row changes without any activity result being delivered to it.
        assertEquals("消化内科", Me.text(center, R.id.tvDepartment));
    }
}
