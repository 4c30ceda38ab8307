/*
 * Tests the order list, reached both from the me tab and directly through PayOrderActivity with
 * flag 9729, against a scripted server that serves two pages of orders and a delete. rows() forces
 * a layout so view holders exist, and row() and text() read single rows. The tests cover paging,
 * tapping rows, the swipe menu's delete with its confirmation, and the error and empty states
 * after the script is swapped.
 */
package cn.lanvelio.doctor.business.yigepay.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's order list, its pages, its rows and the swipe-left delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * The first entry answers the delete of o1; page 1 is matched by pageNum and the page size
     * that setUp fills into %s, and page 2 by pageNum alone; pages 2 tells the list that a second
     * page exists.
     */
    static final String PAGES = "[{'when':{'orderOpenId':'o1'},'reply':{'code':0,'msg':'','data':{'orderOpenId':'o1'}}},"
            + "{'when':{'pageNum':1,'pageSize':%s},'reply':{'code':0,'msg':'','data':{'pageNum':1,'pages':2,'list':["
            + "{'goodsName':'心电图课程','goodsDesc':'十节课','orderOpenId':'o1','amountDesc':'100绿豆','created':'2024-01-02','status':6},"
            + "{'goodsName':'听诊器','goodsDesc':'实物','orderOpenId':'o2','amountDesc':'300绿豆','created':'2024-01-03','status':1}]}}},"
            + "{'when':{'pageNum':2},'reply':{'code':0,'msg':'','data':{'pageNum':2,'pages':2,'list':["
            + "{'goodsName':'血压计','orderOpenId':'o3','amountDesc':'50绿豆','created':'2024-01-04','status':5}]}}}]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Taking the size from a new BasePageBean keeps the script matching the page size the list
        // sends.
        server = TestServer.start(String.format(PAGES, new cn.lanvelio.doctor.business.common.bean.BasePageBean().getPageSize())
                .replace('\'', '"'));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Forces a 1080x1920 measure and layout because Robolectric lays nothing out on its own;
     * without it findViewHolderForAdapterPosition returns no holders.
     */
    static RecyclerView rows(Activity orders) {
        RecyclerView list = orders.findViewById(R.id.order_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(Activity orders, int position) {
        return rows(orders).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsThePagesAndOpensAnOrder() {
        Activity orders = AppNav.meRow(3);
        // The list lays out two rows, sees more pages and loads the second.
        TestServer.idleUntil(() -> rows(orders).getAdapter().getItemCount() == 3);
        assertEquals("已完成", text(row(orders, 0), R.id.tv_order_status));
        assertEquals("待支付", text(row(orders, 1), R.id.tv_order_status));
        assertEquals("血压计", text(row(orders, 2), R.id.tv_product_name));
        // An expired (status 1) row only tells so.
        row(orders, 1).findViewById(R.id.order_status_layout).performClick();
        assertEquals("订单失效，请重新下单", ShadowToast.getTextOfLatestToast());
        // The status 1 row starts no activity.
        assertNull(shadowOf(orders).getNextStartedActivity());
        row(orders, 0).findViewById(R.id.order_onfo_layout).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        // Tapping the status 6 row starts the detail page with its orderOpenId o1.
        assertEquals(9730, detail.getIntExtra("page_flag", 0));
        assertEquals("o1", detail.getStringExtra("OPEN_ID"));
    }

    @Test
    public void swipeDeleteAsksThenRemovesTheRow() {
        FragmentActivity orders = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("page_flag", 9729)).setup().get();
        TestServer.idleUntil(() -> rows(orders).getAdapter().getItemCount() == 3);
        // Swiped left: the row scrolls by its menu's width, which opens the menu.
        row(orders, 0).scrollTo(1080, 0);
        ViewGroup menu = row(orders, 0).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        // The delete action is the first child of the right-hand swipe menu.
        menu.getChildAt(0).performClick();
        TestServer.idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        Fragment dialog = orders.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals("确定要删除该订单吗？", text(dialog.getView(), R.id.dialog_two_button_content));
        // Unlike on the detail page, the left button confirms here; the delete reply for o1
        // removes row 0 and leaves o2 first.
        dialog.getView().findViewById(R.id.dialog_two_button_left_click).performClick();
        assertEquals(2, rows(orders).getAdapter().getItemCount());
        assertEquals("听诊器", text(row(orders, 0), R.id.tv_product_name));
    }

    @Test
    public void aFailedLoadOffersARetryAndAnEmptyListSaysSo() throws Exception {
        // A single entry with no when answers every request with code 2, so the list shows the
        // error layout, toasts the msg and offers the retry button.
        server.replies("[{'reply':{'code':2,'msg':'服务器故障'}}]".replace('\'', '"'));
        FragmentActivity orders = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("page_flag", 9729)).setup().get();
        TestServer.idleUntil(() -> orders.findViewById(R.id.layout_erro).getVisibility() == View.VISIBLE);
        assertEquals("服务器故障", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.error_btn).getVisibility());
        // The script is swapped before the retry, so the retry gets an empty first page, shows the
        // no-orders text and hides the retry button.
        server.replies("[{'reply':{'code':0,'msg':'','data':{'pageNum':1,'pages':1,'list':[]}}}]".replace('\'', '"'));
        orders.findViewById(R.id.error_btn).performClick();
        TestServer.idleUntil(() -> "暂无订单".equals(text(orders.findViewById(android.R.id.content), R.id.no_data_text)));
        assertEquals(View.GONE, orders.findViewById(R.id.error_btn).getVisibility());
    }
}
