/*
 * Tests the declaration form reached from the profile's hospital picker; TestServer answers the
 * declaration by the hospital name it sends. One name succeeds and the other is refused with code
 * 3 and a message. setUp opens the profile and then the picker, waits for the picker's no-data
 * icon and clicks it to reach the form. Each test then types a name and submits, and Me.freshBus
 * is called before and after every test.
 */
package cn.lanvelio.doctor.business.center.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.center.verify.personalinfo.PersonalInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A hospital missing from the area's list is declared from the hospital picker. */
@RunWith(RobolectricTestRunner.class)
public class DeclareHospitalFragmentTest {

    private TestServer server;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies(
                "{'when':{'hosName':'东城社区医院'},'reply':{'code':0,'data':{'hosName':'东城社区医院','hosApplyId':99}}}",
                "{'when':{'hosName':'重名医院'},'reply':{'code':3,'msg':'医院已存在'}}",
                Me.UNVERIFIED));
        center = Me.personalInfo();
        Me.find(center, R.id.hospital_layout).performClick();
        // The picker's view must exist before its no-data icon can be looked up.
        TestServer.idleUntil(() -> Me.top(center).getView() != null && Me.find(center, R.id.iv_no_data) != null);
        Me.find(center, R.id.iv_no_data).performClick();
        TestServer.idleUntil(() -> Me.top(center) instanceof DeclareHospitalFragment);
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    @Test
    public void aDeclaredHospitalBecomesTheDoctorsHospital() {
        // The area line is filled from the profile before anything is typed.
        assertEquals("北京北京市东城区", Me.text(center, R.id.tv_hospital_area));
        ((EditText) Me.find(center, R.id.et_hospital_name)).setText("东城社区医院");
        Me.find(center, R.id.btn_submit).performClick();
        // Success pops back to the profile, which then shows the declared name.
        TestServer.idleUntil(() -> Me.top(center) instanceof PersonalInfoFragment);
        assertTrue(ShadowToast.showedToast(center.getString(R.string.declare_success_tip)));
        assertEquals("东城社区医院", Me.text(center, R.id.hospital));
    }

    @Test
    public void aRefusedDeclarationShowsTheServersMessage() {
        ((EditText) Me.find(center, R.id.et_hospital_name)).setText("重名医院");
        Me.find(center, R.id.btn_submit).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("医院已存在"));
        // A refusal keeps the form on top, so the name can be changed and sent again.
        assertTrue(Me.top(center) instanceof DeclareHospitalFragment);
    }
}
