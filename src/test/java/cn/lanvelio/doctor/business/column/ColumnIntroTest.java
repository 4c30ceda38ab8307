/*
 * Covers ColumnIntroductionActivity, a column's sales page, and ColumnNavigator, which decides
 * whether a column opens that page or the subscriber's column home. The page is reached from the
 * home's column label or built directly with a columnId in its fragment arguments, and DETAIL
 * answers its load. A payment outcome is simulated by writing a status to preferences and then
 * pausing and resuming the page, which acts on that status when it resumes. The session from
 * Start.login and the column info saved through PrefsHelper decide both login prompts and
 * forwarding.
 */
package cn.lanvelio.doctor.business.column;

import static cn.lanvelio.doctor.business.column.Columns.started;
import static cn.lanvelio.doctor.business.column.Columns.target;
import static cn.lanvelio.doctor.business.column.Columns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.ColumnNavigator;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A column's sales page (home column label): its members, sample courses, subscribe, QR card. */
@RunWith(RobolectricTestRunner.class)
public class ColumnIntroTest {

    /**
     * One sample course, repeated four times in DETAIL's course list.
     */
    static final String COURSE = "{'title':'房颤抗凝','familyIntro':'新指南解读','onlineTime':1716170000000,'browseNum':12,'courseType':1}";
    /**
     * The detail holds one certified doctor, a discount wrapped in HTML bold tags, an empty QR
     * code url and two goods at 99 and 199.
     */
    static final String DETAIL = Columns.ok("{'id':51}", "{'id':51,'name':'心内科专栏','motto':'每周更新心内科病例','subscribeNum':120,"
            + "'introduce':'由三甲医院心内科专家主编','subscribeNote':'订阅后一年内可学习全部课程','ownerName':'赵医生','hospital':'协和医院',"
            + "'qrCodeUrl':'','discount':['<b>首月免费</b>'],'shareUrl':'https://h5.example/f/51',"
            + "'doctors':[{'docOpenId':'d1','docName':'赵医生','postName':'主任医师','certified':1}],'courses':[" + COURSE + "," + COURSE + "," + COURSE + "," + COURSE + "],"
            + "'goodslist':[{'gcode':'g1','amount':99,'expireDayStr':'一年'},{'gcode':'g2','amount':199,'expireDayStr':'两年'}]}");

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies(Columns.entries(DETAIL)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intro page as the home's column label opens it (logged out), loaded. */
    private Activity fromHome() {
        Activity home = Start.home();
        TestServer.idleUntil(() -> home.findViewById(R.id.tvTab) != null);
        home.findViewById(R.id.tvTab).performClick();
        Activity intro = Launch.next(home);
        // The page counts as loaded once the column name is filled in.
        TestServer.idleUntil(() -> text(intro, R.id.tv_column_name).length() > 0);
        return intro;
    }

    /** The intro page as another expert's list opens it. */
    private static ActivityController<ColumnIntroductionActivity> open(boolean fromOwnerPage) {
        Bundle args = new Bundle();
        args.putLong("columnId", 51);
        // fromOwnerPage goes straight into the page's arguments; every test here passes false.
        args.putBoolean("isFromColumnOwnerPage", fromOwnerPage);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnIntroductionActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args);
        return Robolectric.buildActivity(ColumnIntroductionActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        // The lookup covers the whole window of the activity, not only its content view.
        return Columns.text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void theHomesColumnLabelOpensTheSalesPageWhoseSubscribeAsksForLogin() {
        Activity intro = fromHome();
        assertEquals(ColumnIntroductionActivity.class, intro.getClass());
        assertEquals("120人订阅", text(intro, R.id.tv_subscriber_numb));
        assertEquals("由三甲医院心内科专家主编", text(intro, R.id.tv_column_intro_info));
        assertEquals("订阅后一年内可学习全部课程", text(intro, R.id.tv_column_notice));
        // The third sample slot is shown, filled from the repeated course.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.vip_content_3).getVisibility());
        assertEquals("房颤抗凝", Columns.text(intro.findViewById(R.id.vip_content_3), R.id.tv_vip_title));

        intro.findViewById(R.id.tv_subscribe).performClick();
        // Logged out, subscribe starts login for a result, so the page can act when login returns.
        Intent login = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), target(login));
    }

    @Test
    public void aMemberOpensTheDoctorAndTheQrCardShowsTheColumn() {
        Activity intro = open(false).get();
        TestServer.idleUntil(() -> ((android.support.v7.widget.RecyclerView) intro.findViewById(R.id.rv_column_members)).getAdapter() != null);
        android.support.v7.widget.RecyclerView members = intro.findViewById(R.id.rv_column_members);
        Start.row(members, 0).findViewById(R.id.ll_root).performClick();
        Intent doctor = started(intro);
        assertEquals(DocDetailActivity.class.getName(), target(doctor));
        // The doctor screen receives the member's docOpenId as OPEN_ID.
        assertEquals("d1", doctor.getStringExtra("OPEN_ID"));

        intro.findViewById(R.id.itv_share).performClick();
        // Share first shows a popup; the QR layout clicked next opens the card.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        intro.findViewById(R.id.qrcode_layout).performClick();
        Activity card = Launch.next(intro);
        assertEquals(QRcodeActivity.class, card.getClass());
        assertEquals("心内科专栏", text(card, R.id.tvTitle));
        assertEquals("赵医生", text(card, R.id.tvName));
        assertEquals("协和医院", text(card, R.id.tvHospital));
        // The card shows the discount text without its HTML tags.
        assertEquals("首月免费", text(card, R.id.free_of_charge_text));
    }

    @Test
    public void subscribingPicksAGoodsCodeAndGoesToCheckoutThenToTheColumnOncePaid() {
        Start.login();
        ActivityController<ColumnIntroductionActivity> controller = open(false);
        // Unlike fromHome, this page is built directly, so its controller is kept for the
        // pause–resume cycles below.
        Activity intro = controller.get();
        TestServer.idleUntil(() -> text(intro, R.id.tv_column_name).length() > 0);
        intro.findViewById(R.id.tv_subscribe).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView();
        // The sheet starts on the first goods; picking the second changes both the price and the
        // goods code sent to checkout.
        assertEquals("99绿豆", Columns.text(sheet, R.id.goods_price));
        GridView goods = sheet.findViewById(R.id.grid);
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        assertEquals("199绿豆", Columns.text(sheet, R.id.goods_price));
        sheet.findViewById(R.id.subscribe).performClick();

        Intent pay = started(intro);
        assertEquals(PayOrderActivity.class.getName(), target(pay));
        // 9473 is the same page flag that the renewal screen passes to checkout.
        assertEquals(9473, pay.getIntExtra("page_flag", 0));
        assertEquals("g2", pay.getStringExtra("goodsId"));

        controller.pause().resume();
        // A resume with no stored payment status starts nothing.
        assertTrue(shadowOf(intro).getNextStartedActivity() == null);
        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "column", true);
        controller.pause().resume();
        // With status "column", the resume forwards to the column home for 51 and finishes the
        // page.
        Intent detail = started(intro);
        assertEquals(MyColumnDetailActivity.class.getName(), target(detail));
        assertEquals(51, detail.getLongExtra("id", 0));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void paidFromAnotherExpertsColumnAnOwnerReturnsToTheExpertsTab() {
        Start.login();
        // The owner holds a role only in family 9, not in column 51.
        PrefsHelper.getInstance().saveString("user_column_info", "{'subscribeFamilys':[],'ownerFamilys':[{'familyId':9,'roleType':'admin'}]}".replace('\'', '"'), true);
        ActivityController<ColumnIntroductionActivity> controller = open(false);
        Activity intro = controller.get();
        TestServer.idleUntil(() -> text(intro, R.id.tv_column_name).length() > 0);
        ((ColumnIntroductionActivity) intro).startPayOrder("g1");
        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "column_back", true);
        controller.pause().resume();
        Intent experts = started(intro);
        assertEquals(ColumnActivity.class.getName(), target(experts));
        // With status "column_back", an owner is sent to the hub with page flag 9239 and tab 1,
        // and the page sets RESULT_OK for its caller.
        assertEquals(9239, Columns.args(experts).getInt("page_flag"));
        assertEquals(1, Columns.args(experts).getInt("default_tab_flag"));
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }

    @Test
    public void aSubscriberWhoLogsInIsForwardedToTheColumn() {
        Activity intro = open(false).get();
        TestServer.idleUntil(() -> text(intro, R.id.tv_column_name).length() > 0);
        intro.findViewById(R.id.tv_subscribe).performClick();
        Start.login();
        PrefsHelper.getInstance().saveString("user_column_info", "{\"subscribeFamilys\":[51],\"ownerFamilys\":[]}", true);
        // Login's OK result arrives after the session and a subscription to 51 were stored, so the
        // page forwards to the column home.
        shadowOf(intro).receiveResult(new Intent(intro, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(MyColumnDetailActivity.class.getName(), target(started(intro)));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theColumnEntryOpensTheIntroUnlessALoggedInDoctorSubscribesOrHoldsARole() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored info subscribes to 52 and gives a member role in 51.
        PrefsHelper.getInstance().saveString("user_column_info", "{'subscribeFamilys':[52],'ownerFamilys':[{'familyId':51,'roleType':'member'}]}"
                .replace('\'', '"'), true);
        new ColumnNavigator(caller, 51).openColumnPage();
        Intent intro = shadowOf(caller).getNextStartedActivity();
        assertEquals(ColumnIntroductionActivity.class.getName(), target(intro));
        assertEquals(51, Columns.args(intro).getLong("columnId"));
        // While logged out, the stored info is ignored: 51 opens the intro and no owned families
        // are reported.
        assertFalse(new ColumnNavigator(caller).hasOwnedFamilies());

        Start.login();
        // After login, the same stored info counts, and the member role in 51 makes it an owned
        // family.
        assertTrue(new ColumnNavigator(caller).hasOwnedFamilies());
        assertEquals(ColumnNavigator.ROLE_MEMBER, new ColumnNavigator(caller, 51).getFamilyRole());
        // A member role (51) and a subscription (52) both lead to the column home with that
        // column's id.
        for (long column : new long[] {51, 52}) {
            new ColumnNavigator(caller, column).openColumnPage();
            Intent detail = shadowOf(caller).getNextStartedActivity();
            assertEquals(MyColumnDetailActivity.class.getName(), target(detail));
            assertEquals(column, detail.getLongExtra("id", 0));
        }
        // Column 53 has neither a role nor a subscription, so it opens the intro.
        new ColumnNavigator(caller, 53).openColumnPage();
        assertEquals(ColumnIntroductionActivity.class.getName(), target(shadowOf(caller).getNextStartedActivity()));
    }

    @Test
    public void aFailedLoadShowsTheMessageAndSubscribeWaitsForTheDetails() throws Exception {
        // Only the failing column load is given, and without Start.replies.
        server.replies(Columns.json("{'when':{'id':51},'reply':{'code':2,'msg':'专栏已下架'}}"));
        Activity intro = open(false).get();
        TestServer.idleUntil(() -> ShadowToast.showedToast("专栏已下架"));
        intro.findViewById(R.id.tv_subscribe).performClick();
        // Without the details loaded, subscribe shows only the network toast, free look starts
        // nothing, and share shows a failure toast.
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        intro.findViewById(R.id.tv_free_look).performClick();
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.itv_share).performClick();
        assertEquals("分享失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
