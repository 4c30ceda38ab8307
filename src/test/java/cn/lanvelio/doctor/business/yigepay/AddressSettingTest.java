/*
 * Robolectric test of the receiver-address form reached from the checkout page that CheckoutTest
 * builds. setUp extends CheckoutTest's canned replies with area lists and logs in through AppNav.
 * The test taps confirm with fields missing or wrong and reads each toast. It then walks the area
 * picker from province to city to district and checks the joined address text.
 */
package cn.lanvelio.doctor.business.yigepay;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.common.areaSelector.NodeModel;
import cn.lanvelio.doctor.business.yigepay.order.CheckoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checkout's receiver form, its refusals and its area picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressSettingTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The replies are written with single quotes. The closing bracket is cut so three more
        // entries can be appended before one bracket closes the combined array, and every single
        // quote is then made a double quote.
        String checkout = CheckoutTest.replies(CheckoutTest.GOODS + ",'totleScore':500", CheckoutTest.PAID);
        // The city and area lists by parent id; the province list sends auth params alone.
        server = TestServer.start(checkout.substring(0, checkout.length() - 1).replace('\'', '"')
                + (",{'when':{'parentId':'1'},'reply':{'code':0,'msg':'','data':[{'id':2,'name':'北京市'}]}},"
                + "{'when':{'parentId':'2'},'reply':{'code':0,'msg':'','data':[{'id':3,'name':'东城区'},{'id':4,'name':'西城区'}]}},"
                + "{'reply':{'code':0,'msg':'','data':[{'id':1,'name':'北京'}]}}]").replace('\'', '"'));
        AppNav.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps confirm and returns the latest toast; a click that shows no toast would return the
     * previous text.
     */
    private static String confirm(View form) {
        form.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The area list reloads for each level, so lv_data is looked up again on every pass. The
     * condition stays false until a row with the name appears, and that row is clicked once.
     */
    private static void pick(FragmentActivity pay, String name) {
        TestServer.idleUntil(() -> {
            ListView rows = pay.findViewById(R.id.lv_data);
            for (int i = 0; i < rows.getCount(); i++) {
                if (name.equals(((NodeModel) rows.getAdapter().getItem(i)).getName())) {
                    rows.performItemClick(null, i, i);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theFormRefusesMissingFieldsAndABadPhoneAndPicksTheArea() {
        FragmentActivity pay = CheckoutTest.checkout();
        pay.findViewById(R.id.layout_reciver_info).performClick();
        TestServer.idleUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("ReciveAddressSettingFragment") != null);
        View form = pay.getSupportFragmentManager().findFragmentByTag("ReciveAddressSettingFragment").getView();
        // Refusals come in order: each names the first field still missing or wrong.
        assertEquals("请输入收货人姓名", confirm(form));
        ((EditText) form.findViewById(R.id.et_recevier_name)).setText("王医生");
        assertEquals("请输入联系电话", confirm(form));
        ((EditText) form.findViewById(R.id.et_phone_num)).setText("12ab");
        assertEquals("请输入正确的联系电话", confirm(form));

        form.findViewById(R.id.tv_address).performClick();
        // Picking 北京 (id 1) loads cities with parentId 1, and 北京市 (id 2) loads districts with
        // parentId 2.
        pick(pay, "北京");
        pick(pay, "北京市");
        pick(pay, "东城区");
        // The picker fragment is gone once the district is chosen, and tv_address then shows the
        // three names joined by spaces.
        TestServer.idleUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("AreaSelectorFragment") == null);
        assertEquals("北京 北京市 东城区", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
    }
}
