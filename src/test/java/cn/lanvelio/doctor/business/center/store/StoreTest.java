/*
 * Robolectric tests of the green-bean store opened from the me tab through AppNav.meTap. REPLIES
 * is one JSON array answering the store's requests: a goods page per categoryId, a detail per
 * gcode, the bean history for pageSize 10, and a last entry with no 'when' that holds the store's
 * home data. setUp waits until the balance shows "120", so every test starts with that data
 * loaded. Goods lists live in CommodityListFragments nested one level inside the activity's
 * fragments. list finds them by their categoryId argument, and goods waits for them to fill.
 */
package cn.lanvelio.doctor.business.center.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.business.center.store.commodity.CommodityListFragment;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The green-bean store: balance, goods by category, a goods' exchange, the bean history, the rules, the column banner. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * G1 is an entity goods that can be bought. G2 is a bill goods with certified true and
     * isAuthed 0, which the refusal test uses to reach the verify popup.
     */
    private static final String REPLIES = "["
            + "{\"when\":{\"categoryId\":1},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"list\":["
            + "{\"gcode\":\"G1\",\"name\":\"医学书籍\",\"showAmount\":\"500绿豆\"}]}}},"
            + "{\"when\":{\"categoryId\":2},\"reply\":{\"code\":0,\"data\":{\"pageNum\":1,\"pages\":1,\"list\":["
            + "{\"gcode\":\"G2\",\"name\":\"话费10元\",\"showAmount\":\"1000绿豆\"}]}}},"
            + "{\"when\":{\"gcode\":\"G1\"},\"reply\":{\"code\":0,\"data\":{\"gcode\":\"G1\",\"name\":\"医学书籍\","
            + "\"showAmount\":\"500绿豆\",\"description\":\"包邮\",\"type\":\"entity\",\"canBuy\":true,\"onlineStatus\":true,\"num\":5}}},"
            + "{\"when\":{\"gcode\":\"G2\"},\"reply\":{\"code\":0,\"data\":{\"gcode\":\"G2\",\"name\":\"话费10元\",\"showAmount\":\"1000绿豆\","
            + "\"type\":\"bill\",\"canBuy\":true,\"onlineStatus\":true,\"num\":5,\"certified\":true,\"isAuthed\":0}}},"
            + "{\"when\":{\"pageSize\":10},\"reply\":{\"code\":0,\"data\":{\"score\":120,\"scoreHis\":["
            + "{\"title\":\"每日签到\",\"opt\":\"1\",\"score\":5,\"time\":\"05-10\",\"serId\":2},"
            + "{\"title\":\"兑换医学书籍\",\"opt\":\"0\",\"score\":-500,\"time\":\"05-09\",\"serId\":1}]}}},"
            + "{\"reply\":{\"code\":0,\"data\":{\"userScore\":120,\"getScoreDesc\":\"签到得绿豆\",\"useScoreDesc\":\"绿豆换好礼\","
            + "\"banners\":[{\"type\":3,\"title\":\"专栏送绿豆\"},{\"type\":0,\"content\":\"https://h5.example/store\"}],"
            + "\"categorys\":[{\"id\":1,\"name\":\"实物\"},{\"id\":2,\"name\":\"话费\"}],"
            + "\"familys\":[{\"familyId\":8,\"name\":\"心内科专栏\",\"ownerName\":\"赵医生\",\"score\":20}],"
            + "\"isAuthed\":1,\"docName\":\"张医生\"}}}"
            + "]";

    private TestServer server;
    private FragmentActivity store;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(REPLIES);
        store = (FragmentActivity) AppNav.meTap(R.id.lvdou_store_layout);
        TestServer.idleUntil(() -> "120".equals(text(store.findViewById(R.id.lvdou_quantity))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabOpensTheStoreWithTheBalanceAndTheGoodsOfEachCategory() {
        // The tab strip is the TabLayout's first child, with one tab view per entry of categorys,
        // so two tabs are expected and the second reads "话费".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) store.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("话费", text(tabs.getChildAt(1)));
        // Category 1 is shown without any tab click; clicking the second tab then brings up
        // category 2's list from the categoryId 2 reply.
        RecyclerView goods = goods(1);
        assertEquals("医学书籍", text(goods.getChildAt(0).findViewById(R.id.name)));
        assertEquals("500绿豆", text(goods.getChildAt(0).findViewById(R.id.lvdou_quantity)));
        tabs.getChildAt(1).performClick();
        RecyclerView bills = goods(2);
        assertEquals("话费10元", text(bills.getChildAt(0).findViewById(R.id.name)));
    }

    @Test
    public void aGoodsRowOpensItsDetailWhoseExchangeOpensTheOrder() {
        goods(1).getChildAt(0).findViewById(R.id.item).performClick();
        // The "包邮" description shows that the G1 detail reply has arrived.
        TestServer.idleUntil(() -> "包邮".equals(text(store.findViewById(R.id.pinkage))));
        assertEquals("医学书籍", text(store.findViewById(R.id.name)));
        View exchange = store.findViewById(R.id.button_exchange);
        assertEquals("立即兑换", text(exchange));

        exchange.performClick();
        TestServer.idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent order = shadowOf(store).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(9473, order.getIntExtra("page_flag", 0));
        // goodsId carries G1's gcode. page_flag is checked as the fixed value it is.
        assertEquals("G1", order.getStringExtra("goodsId"));
    }

    @Test
    public void theExchangeIsRefusedWithTheServerMessageAndAsksAnUncertifiedDoctorToVerify() throws Exception {
        goods(1).getChildAt(0).findViewById(R.id.item).performClick();
        TestServer.idleUntil(() -> "包邮".equals(text(store.findViewById(R.id.pinkage))));
        // The replies are swapped only after the detail has loaded, so only the exchange request
        // gets code 2. Its msg must appear as a toast with no order started, and REPLIES is
        // restored before going back.
        server.replies("[{\"when\":{\"gcode\":\"G1\"},\"reply\":{\"code\":2,\"msg\":\"本月兑换次数已用完\"}}]");
        store.findViewById(R.id.button_exchange).performClick();
        TestServer.idleUntil(() -> "本月兑换次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(store).getNextStartedActivity());
        server.replies(REPLIES);

        // Back returns to the store home, where the second tab opens category 2 and its G2 goods.
        store.onBackPressed();
        ((ViewGroup) ((ViewGroup) store.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        goods(2).getChildAt(0).findViewById(R.id.item).performClick();
        TestServer.idleUntil(() -> "1000绿豆".equals(text(store.findViewById(R.id.tv_pay_amount))));
        store.findViewById(R.id.button_exchange).performClick();
        // For G2 the exchange is expected to open a popup at once rather than an order. The
        // popup's second button must start AuthFirstActivity.
        PopupWindow verify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        verify.getContentView().findViewById(R.id.tv_text_button2).performClick();
        assertEquals(AuthFirstActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myBeansOpensTheBalanceAndItsHistory() {
        store.findViewById(R.id.my_lvdou).performClick();
        // The balance shows as integral. The history rows keep the reply's order: opt "1" with
        // score 5 shows "+5", and opt "0" with score -500 shows "-500".
        TestServer.idleUntil(() -> "120".equals(text(store.findViewById(R.id.integral))));
        RecyclerView history = ((LYRecyclerView) store.findViewById(R.id.recycler_view)).getRecyclerView();
        TestServer.idleUntil(() -> history.getChildCount() == 2);
        assertEquals("+5", text(history.getChildAt(0).findViewById(R.id.count)));
        assertEquals("-500", text(history.getChildAt(1).findViewById(R.id.count)));
    }

    @Test
    public void theColumnBannerOpensTheColumnsThatGiveBeans() {
        ViewPager banners = store.findViewById(R.id.viewpager_banner);
        TestServer.idleUntil(() -> banners.getChildCount() > 0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The ViewPager keeps more than one banner page as a child. Only the child whose left
            // edge equals the current scroll position is the page on screen, so only that one is
            // clicked.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        // The column page is found by the tag "ColumnIntegrationFragment". Its list comes from
        // familys, which holds one column.
        TestServer.idleUntil(() -> store.getSupportFragmentManager().findFragmentByTag("ColumnIntegrationFragment") != null);
        View page = store.getSupportFragmentManager().findFragmentByTag("ColumnIntegrationFragment").getView();
        RecyclerView columns = ((LYRecyclerView) page.findViewById(R.id.list)).getRecyclerView();
        TestServer.idleUntil(() -> columns.getChildCount() == 1);
        assertEquals("心内科专栏", text(columns.getChildAt(0).findViewById(R.id.column_title)));

        columns.getChildAt(0).findViewById(R.id.column_item_layout_for_common_user).performClick();
        Intent intro = shadowOf(store).getNextStartedActivity();
        assertEquals(ColumnIntroductionActivity.class.getName(), intro.getComponent().getClassName());
    }

    @Test
    public void theRulesShowHowToGainAndHowToUseBeans() {
        store.findViewById(R.id.rule).performClick();
        // The rules page is ready once its WebView exists. The first tab's WebView is expected to
        // load getScoreDesc through loadDataWithBaseURL.
        TestServer.idleUntil(() -> store.findViewById(R.id.mWebView) != null);
        TabLayout tabs = store.findViewById(R.id.mTabs);
        assertEquals("如何获得绿豆", tabs.getTabAt(0).getText());
        assertEquals("如何使用绿豆", tabs.getTabAt(1).getText());
        WebView gain = store.findViewById(R.id.mWebView);
        assertEquals("签到得绿豆", shadowOf(gain).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Waits until the category's list has at least one row, so callers can read getChildAt(0)
     * straight away.
     */
    private RecyclerView goods(long category) {
        TestServer.idleUntil(() -> list(category) != null && list(category).getChildCount() > 0);
        return list(category);
    }

    private RecyclerView list(long category) {
        // The loop variable store hides the field, so the activity is reached as this.store.
        for (Fragment store : this.store.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : store.getChildFragmentManager().getFragments()) {
                // Every CommodityListFragment with a view is taken to carry a categoryId argument.
                if (tab instanceof CommodityListFragment && tab.getView() != null
                        && tab.getArguments().getLong("categoryId") == category) {
                    return ((LYRecyclerView) tab.getView().findViewById(R.id.body)).getRecyclerView();
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
