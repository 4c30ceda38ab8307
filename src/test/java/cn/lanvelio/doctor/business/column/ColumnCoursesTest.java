/*
 * Covers a column's courses on three screens: the subscriber's MyColumnDetailActivity,
 * RenewSubscribeActivity, and the free-trial fragment inside ColumnIntroductionActivity. The
 * constants are keyed server entries built with Columns.ok. setUp serves all of them through
 * Start.replies, so every test meets the same category list, first and second course pages and
 * column detail. A test that needs another answer swaps the replies before it triggers a reload.
 * Navigation is checked through the intents each screen starts, read with Columns.started and
 * Columns.target.
 */
package cn.lanvelio.doctor.business.column;

import static cn.lanvelio.doctor.business.column.Columns.ok;
import static cn.lanvelio.doctor.business.column.Columns.started;
import static cn.lanvelio.doctor.business.column.Columns.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnHomePage.RenewSubscribeActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.freestudy.ColumnFreeStudyFragment;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A column's courses: the free trial of the sales page, the subscriber's column home and its renewal. */
@RunWith(RobolectricTestRunner.class)
public class ColumnCoursesTest {

    /**
     * course: builds one course entry titled "课" plus its open id, with a browse count of 7. extra
     * is appended raw inside the braces, so it must begin with a comma or be empty.
     */
    private static String course(String openId, int type, String extra) {
        return "{'title':'课" + openId + "','openId':'" + openId + "','courseType':" + type + ",'onlineTime':1716170000000,'browseNum':7" + extra + "}";
    }

    /**
     * The type 0 reply has two groups holding two courses and one course, three in all. In the
     * first group, L1 has course type 0 and s2 needs login.
     */
    static final String CATEGORIES = ok("{'id':51,'type':0}", "{'categoryNum':2,'totalNum':3,'directoryList':["
            + "{'id':1,'name':'基础篇','courseNum':2,'list':[" + course("L1", 0, "") + "," + course("s2", 1, ",'needLogin':true") + "]},"
            + "{'id':2,'name':'进阶篇','courseNum':1,'list':[" + course("s3", 2, "") + "]}]}");
    /**
     * The detail marks the user as subscribed with 20 days left, lists one doctor and two goods at
     * 99 and 199, and its motto contains an escaped line break.
     */
    static final String DETAIL = ok("{'id':51}", "{'id':51,'name':'心内科专栏','motto':'每周\\n更新','subscribeNum':120,'subscribed':true,"
            + "'expireDays':20,'doctors':[{'docOpenId':'d1','docName':'赵医生'}],'ownerName':'赵医生','columnCover':'',"
            + "'goodslist':[{'gcode':'g1','amount':99,'expireDayStr':'一年'},{'gcode':'g2','amount':199,'expireDayStr':'两年'}]}");
    /**
     * Second page of the type 2 list: the course s5, which completes the total of 3.
     */
    static final String PAGE_2 = ok("{'id':51,'type':2,'pageNum':2}", "{'categoryNum':0,'coursePage':{'total':3,'list':[" + course("s5", 1, "") + "]}}");
    /**
     * First page: s3, and s4, which needs verification. Its total of 3 leaves one course for the
     * second page.
     */
    static final String PAGE_1 = ok("{'id':51,'type':2}", "{'categoryNum':0,'coursePage':{'total':3,'list':["
            + course("s3", 2, "") + "," + course("s4", 1, ",'needVerify':true") + "]}}");

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // PAGE_2 is entered ahead of PAGE_1; PAGE_1's condition is contained in PAGE_2's, so a
        // second-page request would also fit PAGE_1.
        server = TestServer.start(Start.replies(Columns.entries(CATEGORIES, PAGE_2, PAGE_1, DETAIL)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A subscriber's column home, opened from the home's column label. */
    private static Activity detail() {
        Start.login();
        // With family 51 stored among the subscribed columns and the user logged in, the home's
        // label opens the subscriber page rather than the intro.
        PrefsHelper.getInstance().saveString("user_column_info", "{\"subscribeFamilys\":[51],\"ownerFamilys\":[]}", true);
        Activity home = Start.home();
        TestServer.idleUntil(() -> home.findViewById(R.id.tvTab) != null);
        home.findViewById(R.id.tvTab).performClick();
        Activity detail = Launch.next(home);
        // Two rows mean the first page's two courses are shown. A non-empty title means the
        // separate detail reply has landed too.
        TestServer.idleUntil(() -> Columns.count(detail.getWindow().getDecorView(), R.id.lyrvBody) == 2
                && Columns.text(detail.getWindow().getDecorView(), R.id.tvTitleExpanded).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return Columns.text(activity.getWindow().getDecorView(), id);
    }

    private static View course(Activity detail, int position) {
        // course(Activity, int): the row at a position inside the inner RecyclerView that
        // LYRecyclerView wraps.
        return Start.row(((LYRecyclerView) detail.findViewById(R.id.lyrvBody)).getRecyclerView(), position);
    }

    @Test
    public void aSubscribersColumnShowsItsHeaderExpiryAndPagedCourses() {
        MyColumnDetailActivity detail = (MyColumnDetailActivity) detail();
        assertEquals("心内科专栏", text(detail, R.id.tvTitleExpanded));
        // The line break in the motto is dropped from the description.
        assertEquals("每周更新", text(detail, R.id.tvDescription));
        // The bracketed count is the number of doctors, one here.
        assertEquals("（1）", text(detail, R.id.tvEditorialCommitteeQuantity));
        assertEquals("还剩20天到期", text(detail, R.id.tvRemainderDay));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlRefill).getVisibility());
        // 3 is the list total from PAGE_1, not the number of rows loaded so far.
        assertEquals("（已更新3篇）", text(detail, R.id.tvdNumberOfDirectory));
        // The category picker stays hidden because the type 2 reply has no categories.
        assertEquals(View.GONE, detail.findViewById(R.id.llDirectory).getVisibility());

        // Loading more fetches PAGE_2 and appends s5 as the third row.
        detail.onLoadMore(0, 1, 2);
        TestServer.idleUntil(() -> Columns.count(detail.getWindow().getDecorView(), R.id.lyrvBody) == 3);
        assertEquals("课s5", Columns.text(course(detail, 2), R.id.tvName));
        detail.onLoadMore(0, 2, 3);
        // With all 3 courses loaded, a further request adds nothing, so the count stays 3.
        TestServer.idleUntil(() -> true);
        assertEquals(3, Columns.count(detail.getWindow().getDecorView(), R.id.lyrvBody));
    }

    @Test
    public void aCourseOpensAndCountsItsViewAndTheHeaderLeadsToTheBoardTheCardAndTheRenewal() {
        Activity detail = detail();
        course(detail, 0).findViewById(R.id.item).performClick();
        Intent study = started(detail);
        assertEquals(StudyActivity.class.getName(), target(study));
        // 4099 is the page flag this screen passes when it opens a course.
        assertEquals(4099, study.getIntExtra("page_flag", 0));
        assertEquals("s3", study.getStringExtra("question_openid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the main looper has run for a second, the row's browse count has risen from 7 to
        // 8.
        assertEquals("8", Columns.text(course(detail, 0), R.id.tvBrowseQuality));

        detail.findViewById(R.id.itvEditorialCommittee).performClick();
        Intent board = started(detail);
        assertEquals(ColumnIntroductionActivity.class.getName(), target(board));
        // The column id travels inside the fragment arguments, read with Columns.args.
        assertEquals(51, Columns.args(board).getLong("columnId"));
        detail.findViewById(R.id.llQRCode).performClick();
        assertEquals(QRcodeActivity.class.getName(), target(started(detail)));

        detail.findViewById(R.id.bRefill).performClick();
        Activity renew = Launch.next(detail);
        assertEquals(RenewSubscribeActivity.class, renew.getClass());
        assertEquals("还剩20天到期", text(renew, R.id.tv_msg));
        assertEquals("您订阅的该专栏还剩20天到期，续订后可继续学习", text(renew, R.id.expireDays));
        // Renewal starts on the first goods at 99; picking grid item 1 switches both the price and
        // the goods code sent to checkout.
        assertEquals("99绿豆", text(renew, R.id.goods_price));
        GridView goods = renew.findViewById(R.id.grid);
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        assertEquals("199绿豆", text(renew, R.id.goods_price));
        renew.findViewById(R.id.renew_subscribe).performClick();
        Intent pay = started(renew);
        assertEquals(PayOrderActivity.class.getName(), target(pay));
        assertEquals("g2", pay.getStringExtra("goodsId"));
        assertEquals(9473, pay.getIntExtra("page_flag", 0));
        // The renewal screen finishes itself as soon as checkout starts.
        assertTrue(renew.isFinishing());
    }

    @Test
    public void theColumnReloadsAfterTheRenewalAndAVerifiedCourseAsksALoggedOutUserToLogIn() throws Exception {
        Activity detail = detail();
        // The new replies keep the first page but cut the days left to 0, so the reload after
        // renewal shows as "即将到期".
        server.replies(Start.replies(Columns.entries(PAGE_1, DETAIL.replace("'expireDays':20", "'expireDays':0"))));
        detail.findViewById(R.id.bRefill).performClick();
        // Even a cancelled renewal result makes the column reload.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestServer.idleUntil(() -> "即将到期".equals(text(detail, R.id.tvRemainderDay)));

        // Clearing the token logs the user out. Row 1 is s4, which needs verification, so clicking
        // it leads to login instead of the course.
        cn.lanvelio.doctor.app.BaseApplication.getInstance().setTokenCache("");
        course(detail, 1).findViewById(R.id.item).performClick();
        assertEquals(LoginActivity.class.getName(), target(started(detail)));
    }

    @Test
    public void aRenewalWithoutGoodsStaysWithAToast() {
        Bundle args = new Bundle();
        args.putString("columnCover", "");
        // expireDays is passed as a string; with "0" the screen shows the soon-to-expire message
        // instead of a day count.
        args.putString("expireDays", "0");
        Activity renew = Robolectric.buildActivity(RenewSubscribeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RenewSubscribeActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args)).setup().get();
        assertEquals("您订阅的专栏即将到期，请及时续订", text(renew, R.id.tv_msg));
        // With no goods in the arguments, subscribing only shows a toast and starts nothing.
        renew.findViewById(R.id.renew_subscribe).performClick();
        assertEquals("暂无专栏信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(renew).getNextStartedActivity());
    }

    @Test
    public void theFreeTrialListsItsCategoriesOpensALiveCourseAndAsksForLoginWhereNeeded() {
        Bundle args = new Bundle();
        args.putLong("columnId", 51);
        ActivityController<ColumnIntroductionActivity> controller = Robolectric.buildActivity(ColumnIntroductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColumnIntroductionActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args)).setup();
        Activity intro = controller.get();
        TestServer.idleUntil(() -> Columns.text(intro.getWindow().getDecorView(), R.id.tv_column_name).length() > 0);
        intro.findViewById(R.id.tv_free_look).performClick();
        ColumnFreeStudyFragment trial = Columns.shown(intro, ColumnFreeStudyFragment.class);
        View group = Columns.row(trial, R.id.lyrvBody, 0);
        assertEquals("基础篇", Columns.text(group, R.id.tvName));
        assertEquals("（已更新2篇）", Columns.text(group, R.id.tvQuality));
        // Five rows: the two group headings plus the three courses.
        assertEquals(5, Columns.count(trial.getView(), R.id.lyrvBody));
        // This count is written with ASCII brackets, while the group heading uses full-width ones.
        assertEquals("(已更新3篇)", Columns.text(trial.getView(), R.id.tvdNumberOfDirectory));

        // Row 1 is L1, course type 0, which opens the live video screen with its open id in the
        // arguments.
        Columns.row(trial, R.id.lyrvBody, 1).findViewById(R.id.item).performClick();
        Intent live = started(intro);
        assertEquals(VideoLiveActivity.class.getName(), target(live));
        assertEquals("L1", Columns.args(live).getString("openId"));
        // Row 2 is s2, which needs login, and the user is still logged out.
        Columns.row(trial, R.id.lyrvBody, 2).findViewById(R.id.item).performClick();
        assertEquals(LoginActivity.class.getName(), target(started(intro)));

        trial.getView().findViewById(R.id.llDirectory).performClick();
        LinearLayout groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llDirectory);
        // Picking the popup entry at index 2 narrows the list to the second group: its heading and
        // its one course, s3.
        groups.getChildAt(2).performClick();
        assertEquals("进阶篇", Columns.text(trial.getView(), R.id.tvDirectoryName));
        assertEquals(2, Columns.count(trial.getView(), R.id.lyrvBody));
        assertEquals("课s3", Columns.text(Columns.row(trial, R.id.lyrvBody, 1), R.id.tvName));

        Start.login();
        PrefsHelper.getInstance().saveString("user_column_info", "{\"subscribeFamilys\":[51],\"ownerFamilys\":[]}", true);
        // After the user logs in as a subscriber of 51, a back key and a pause–resume make the
        // intro forward to the column home and finish.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().resume();
        assertEquals(MyColumnDetailActivity.class.getName(), target(started(intro)));
        assertTrue(intro.isFinishing());
    }
}
