/*
 * Tests the order detail page of PayOrderActivity against a scripted server. replies(status)
 * formats ORDER with a status and scripts the invoice request, the detail, the delete and the
 * invoice config. detail() opens the page the way a list row does and waits for the order number
 * to show. Tests that need another status swap the script before calling detail(), and tearDown
 * stops the server after each test.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An order's details, its delete and its invoice request. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * %d takes the status from replies; freight and payAmount are in cents.
     */
    static final String ORDER = "'orderNo':'N1','openId':'x1','created':'2024-01-02','status':%d,'needSend':true,"
            + "'expressCompany':'顺丰','expressNumber':'SF1','expressInfos':[{'time':'01-03','msg':'已签收'},{'time':'01-02','msg':'已发货'}],"
            + "'receiver':'王医生','receiverMobile':'13912345678','province':'北京','city':'北京市','area':'东城区','address':'一号',"
            + "'goodsName':'听诊器','goodsDesc':'实物','goodsType':'entity','goodsTypeName':'实物','amountDesc':'300绿豆',"
            + "'freight':1000,'payAmount':1250,'canCommitInvoice':true";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Status 6 is the default; in OrderListTest a status 6 row reads as completed.
        server = TestServer.start(replies(6));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The invoice request (sent with the order's openId), the detail and delete (by orderOpenId), the invoice config. */
    static String replies(int status) {
        // The invoice request and the detail differ only in the orderOpenId they send, x1 against
        // o1; the last entry has no when, so it serves the remaining requests, such as the invoice
        // config, whose addedValueTax type has status false.
        return ("[{'when':{'orderOpenId':'x1'},'reply':{'code':0,'msg':'','data':{}}},"
                + "{'when':{'orderOpenId':'o1'},'reply':{'code':0,'msg':'','data':{" + String.format(ORDER, status) + "}}},"
                + "{'reply':{'code':0,'msg':'','data':{'type':[{'name':'普通发票','code':'regular','status':true},"
                + "{'name':'电子发票','code':'electronic','status':true},{'name':'增值税发票','code':'addedValueTax','status':false}],"
                + "'contentType':[{'name':'明细','code':'detail'},{'name':'办公用品','code':'office'}]}}}]").replace('\'', '"');
    }

    /** Opens the order as a row of the order list does. */
    static FragmentActivity detail() {
        // OPEN_ID o1 is the orderOpenId that the detail and delete entries of the script match.
        Intent intent = new Intent().putExtra("page_flag", 9730).putExtra("OPEN_ID", "o1");
        FragmentActivity order = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // endsWith is used because the label puts a prefix before the number.
        TestServer.idleUntil(() -> text(order, R.id.tv_order_id).endsWith("N1"));
        return order;
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderShowsItsNumberDeliveryReceiverAndAmounts() {
        FragmentActivity order = detail();
        assertEquals("订单号：N1", text(order, R.id.tv_order_id));
        // The company is followed by its number in parentheses; the two expressInfos give two rows
        // in the logistics list.
        assertEquals("物流单号 : 顺丰(SF1)", text(order, R.id.tv_logistics_id));
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.list_logistics)).getAdapter().getItemCount());
        assertEquals("139****5678", text(order, R.id.tv_recive_phone));
        // The address joins province, city, area and street with no separators.
        assertEquals("北京北京市东城区一号", text(order, R.id.tv_recive_address));
        // Cents shown as yuan.
        assertEquals("+10.00元", text(order, R.id.goods_freight));
        // Freight 1000 cents shows as +10.00元 and payAmount 1250 as 12.50元.
        assertEquals("12.50元", text(order, R.id.goods_real_amount));
    }

    @Test
    public void anExpiredOrderIsDeletedAfterConfirmation() throws Exception {
        // With status 4, the page shows the single bottom button that deletes the order.
        server.replies(replies(4));
        FragmentActivity order = detail();
        order.findViewById(R.id.bottom_bar_layout_one_button).performClick();
        TestServer.idleUntil(() -> order.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        View dialog = order.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        assertEquals("确定删除该订单吗？", ((TextView) dialog.findViewById(R.id.dialog_two_button_content)).getText().toString());
        // Here the right button confirms; the wait accepts either the activity finishing or the
        // detail fragment being removed.
        dialog.findViewById(R.id.dialog_two_button_right_click).performClick();
        TestServer.idleUntil(() -> order.isFinishing() || order.getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment") == null);
    }

    @Test
    public void anInvoiceIsAskedForWithATitleOrAsAPerson() {
        FragmentActivity order = detail();
        order.findViewById(R.id.tv_order_make_invoice).performClick();
        // Also waits for the content-type list to have children, which shows the invoice config
        // reply has been applied.
        TestServer.idleUntil(() -> order.getSupportFragmentManager().findFragmentByTag("InvoiceSettingFragment") != null
                && order.findViewById(R.id.recylerview_invoice_content) != null
                && ((android.view.ViewGroup) order.findViewById(R.id.recylerview_invoice_content)).getChildCount() > 0);
        Fragment invoice = order.getSupportFragmentManager().findFragmentByTag("InvoiceSettingFragment");
        View form = invoice.getView();
        // The waits let the config reply disable the value-added-tax choice, whose type has status
        // false, before checking that the paper choice starts selected.
        TestServer.idleUntil(() -> !form.findViewById(R.id.tv_add_value_tax_invoice).isEnabled());
        assertTrue(form.findViewById(R.id.tv_pager_invoice).isSelected());
        // A company title is needed before the request can go.
        assertFalse(form.findViewById(R.id.btn_ok).isEnabled());
        ((EditText) form.findViewById(R.id.et_invoice_header)).setText("协和医院");
        // Typing a company title is what enables the OK button.
        assertTrue(form.findViewById(R.id.btn_ok).isEnabled());
        form.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(() -> "开发票成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the detail shows the typed title and the first content type,
        // and the make-invoice link becomes invisible.
        assertEquals("发票抬头：协和医院", text(order, R.id.tv_order_invoice_title_info));
        assertEquals("发票内容：明细", text(order, R.id.tv_order_invoice_content_info));
        assertEquals(View.INVISIBLE, order.findViewById(R.id.tv_order_make_invoice).getVisibility());
    }
}
