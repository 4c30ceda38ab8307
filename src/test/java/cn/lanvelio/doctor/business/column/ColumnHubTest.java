/*
 * Covers ColumnActivity, the hub opened from the home's column "more", as a logged-out user, a
 * subscriber and a column owner see it. It also covers the followed-columns page reached from the
 * "me" tab. Each test installs its replies before building any screen. hub feeds the shared LIST
 * to every list request plus the given family info, and followedPage goes through Me.replies.
 * Which fragment the hub shows depends on the login state and on the family info reply. Failures
 * of both the list and the family info are checked.
 */
package cn.lanvelio.doctor.business.column;

import static cn.lanvelio.doctor.business.column.Columns.ok;
import static cn.lanvelio.doctor.business.column.Columns.row;
import static cn.lanvelio.doctor.business.column.Columns.started;
import static cn.lanvelio.doctor.business.column.Columns.target;
import static cn.lanvelio.doctor.business.column.Columns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.main.expert.ColumnManageFragment;
import cn.lanvelio.doctor.business.column.main.expert.ExpertListFragment;
import cn.lanvelio.doctor.business.column.main.mycolumn.MyColumnFragment;
import cn.lanvelio.doctor.business.column.main.nosubscribed.NoSubscribedFragment;
import cn.lanvelio.doctor.business.column.main.subscribe.CommonUserFragment;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The columns' hub (home "more"): all columns, followed columns, an owner's columns and the experts' ones. */
@RunWith(RobolectricTestRunner.class)
public class ColumnHubTest {

    /** The four list requests send the same paging: one reply holds the fields of both row types. */
    static final String LIST = ok("{'pageSize':20}", "{'pageNum':1,'pages':1,'list':["
            + "{'id':51,'name':'心内科专栏','ownerName':'赵医生','hospital':'协和医院','subscriberNum':120,'amountDesc':'99绿豆/年',"
            + "'returnScore':5,'courseTitle':'房颤抗凝怎么选','courseType':1,'courseOpenId':'c9','courseUpdateNum':1,'courseCreated':'2024-05-20 10:00:00'},"
            + "{'id':52,'name':'内分泌专栏','ownerName':'钱医生','subscribed':true,'courseTitle':'胰岛素泵','courseType':2,'courseOpenId':'c8','courseCreated':'2024-05-21 10:00:00'}]}");

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts with no entries; each test installs its own before opening screens.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The hub opened from the home's column "more", with the family info (no params) answered by info. */
    private Activity hub(String info) throws Exception {
        return hub(LIST, info);
    }

    /** The hub, its lists answered by the entry list. */
    private Activity hub(String list, String info) throws Exception {
        // The family info reply carries no condition, so it answers the info request without any
        // parameters.
        server.replies(Start.replies(Columns.entries(list, "{'reply':{'code':0,'data':" + info + "}}")));
        Activity home = Start.home();
        home.findViewById(R.id.tvColumnMore).performClick();
        Activity hub = Launch.next(home);
        // The click must open ColumnActivity itself; the fragments checked below are looked up
        // inside it with Columns.shown.
        assertEquals(ColumnActivity.class, hub.getClass());
        return hub;
    }

    @Test
    public void loggedOutTheHubShowsAllColumnsWhoseRowOpensTheIntro() throws Exception {
        Activity hub = hub("{}");
        CommonUserFragment tabs = Columns.shown(hub, CommonUserFragment.class);
        assertEquals(1, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
        // Logged out, the pager opens on index 1.
        assertEquals("全部栏目", text(tabs.getView(), R.id.right_tab_text));

        View column = row(Columns.shown(hub, NoSubscribedFragment.class), R.id.list, 0);
        assertEquals("心内科专栏", text(column, R.id.column_title));
        assertEquals("赵医生", text(column, R.id.doctor_name));
        assertEquals("120人订阅", text(column, R.id.subcribed_number));
        // "赠送5绿豆" comes from returnScore 5.
        assertEquals("赠送5绿豆", text(column, R.id.give_integration));
        column.findViewById(R.id.column_item_layout_for_common_user).performClick();
        Intent intro = started(hub);
        assertEquals(ColumnIntroductionActivity.class.getName(), target(intro));
        // The intro receives the column id in its fragment arguments, unlike the column home,
        // which takes a plain long extra.
        assertEquals(51, Columns.args(intro).getLong("columnId"));

        tabs.getView().findViewById(R.id.left_tab_text).performClick();
        // Both the left tab and the right icon send a logged-out user to login.
        assertEquals(LoginActivity.class.getName(), target(started(hub)));
        tabs.getView().findViewById(R.id.right_icon).performClick();
        assertEquals(LoginActivity.class.getName(), target(started(hub)));
    }

    @Test
    public void aSubscriberSeesTheLatestCourseOfEachFollowedColumn() throws Exception {
        Start.login();
        Activity hub = hub("{'subscribeFamilys':[51],'ownerFamilys':[]}");
        MyColumnFragment followed = Columns.shown(hub, MyColumnFragment.class);
        View column = row(followed, R.id.list, 0);
        // For a subscriber, the pager opens on index 0, the followed columns.
        assertEquals(0, ((ViewPager) Columns.fragment(hub, CommonUserFragment.class).getView().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(BaseApplication.getInstance().getColumnInfo().isSubscribed(51));
        assertEquals("心内科专栏", text(column, R.id.column_name));
        assertEquals("房颤抗凝怎么选", text(column, R.id.column_content_title));
        // courseUpdateNum 1 renders as "1门新课".
        assertEquals("1门新课", text(column, R.id.column_new_number));

        column.findViewById(R.id.column_title).performClick();
        Intent detail = started(hub);
        assertEquals(MyColumnDetailActivity.class.getName(), target(detail));
        assertEquals(51, detail.getLongExtra("id", 0));
        column.findViewById(R.id.course_layout).performClick();
        Intent course = started(hub);
        assertEquals(StudyActivity.class.getName(), target(course));
        // Opening the latest course passes page flag 4100 and the course's open id. Afterwards the
        // row's new-course badge is hidden.
        assertEquals(4100, course.getIntExtra("page_flag", 0));
        assertEquals("c9", course.getStringExtra("question_openid"));
        assertEquals(View.GONE, row(followed, R.id.list, 0).findViewById(R.id.column_new_number).getVisibility());
    }

    @Test
    public void anOwnerManagesOwnColumnsAndOpensAnotherExpertsUnsubscribedColumnForAResult() throws Exception {
        Start.login();
        // The stored flag makes the owner view open on index 1. The hub then clears the flag, as
        // the next assertions show.
        PrefsHelper.getInstance().saveBoolean("pre_global_is_column_tab2", true, false);
        Activity hub = hub("{'subscribeFamilys':[],'ownerFamilys':[{'familyId':51,'roleType':'admin'}]}");
        ColumnManageFragment manage = Columns.shown(hub, ColumnManageFragment.class);
        assertEquals(1, ((ViewPager) manage.getView().findViewById(R.id.pager)).getCurrentItem());
        assertFalse(PrefsHelper.getInstance().getBoolean("pre_global_is_column_tab2"));
        assertEquals("我的栏目", text(manage.getView(), R.id.left_tab_text));
        manage.getView().findViewById(R.id.left_tab_text).performClick();

        // This is the experts' MyColumnFragment, not the subscriber fragment with the same simple
        // name. Its row 1 is column 52.
        row(Columns.shown(hub, cn.lanvelio.doctor.business.column.main.expert.MyColumnFragment.class), R.id.list, 1)
                .findViewById(R.id.column_item_layout_for_column_member).performClick();
        assertEquals(52, started(hub).getLongExtra("id", 0));

        ExpertListFragment experts = Columns.shown(hub, ExpertListFragment.class);
        // Row 1 is column 52, marked subscribed, so it opens the column home directly.
        row(experts, R.id.list, 1).findViewById(R.id.column_item_layout_for_column_member).performClick();
        assertEquals(MyColumnDetailActivity.class.getName(), target(started(hub)));
        // Row 0 is column 51, not subscribed, so it opens the intro for a result, flagged as
        // coming from the owner page.
        row(experts, R.id.list, 0).findViewById(R.id.column_item_layout_for_column_member).performClick();
        Intent intro = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(ColumnIntroductionActivity.class.getName(), target(intro));
        assertTrue(Columns.args(intro).getBoolean("isFromColumnOwnerPage"));
    }

    /** The "me" tab's subscribed columns row: its page, built as Android builds it, to pause and resume it. */
    private ActivityController<CenterActivity> followedPage(String list) throws Exception {
        // Every reply given to Me.replies here has its single quotes turned into double quotes.
        // The second reply answers a lookup of column 51 with 3 updated courses, which is shown
        // after the page comes back.
        server.replies(Me.replies(list.replace('\'', '"'), "{'when':{'id':51},'reply':{'code':0,'data':{'familyId':51,'coursesUpdateNum':3}}}".replace('\'', '"')));
        Activity home = Me.tab();
        // The loop drains every intent the home started while loading, so started(home) below
        // returns the one from the row click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started before the click is not the row's page
        }
        // Adapter position 4 of the "me" list is the followed-columns row.
        Me.list(home.findViewById(R.id.item_recycler)).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_layout).performClick();
        return Robolectric.buildActivity(CenterActivity.class, started(home)).setup();
    }

    @Test
    public void theMeTabsFollowedColumnsRefreshTheOpenedColumnsCountOnReturnAndLinkToTheHub() throws Exception {
        ActivityController<CenterActivity> controller = followedPage(LIST);
        CenterActivity page = controller.get();
        MyColumnFragment followed = Columns.shown(page, MyColumnFragment.class);
        // view_title holds the header with the "全部栏目" link that is clicked at the end.
        View title = followed.getView().findViewById(R.id.view_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        row(followed, R.id.list, 0).findViewById(R.id.course_layout).performClick();
        assertEquals(StudyActivity.class.getName(), target(started(page)));

        // Taking the page through stop, restart and resume makes it refresh the opened column,
        // whose count becomes 3 from the id 51 reply.
        controller.pause().stop().restart().start().resume();
        TestServer.idleUntil(() -> "3门新课".equals(text(row(followed, R.id.list, 0), R.id.column_new_number)));
        Columns.withText(title, "全部栏目").performClick();
        Intent hub = started(page);
        assertEquals(ColumnActivity.class.getName(), target(hub));
        // 9233 is the page flag this link passes to the hub.
        assertEquals(9233, Columns.args(hub).getInt("page_flag"));
    }

    @Test
    public void noFollowedColumnSaysSo() throws Exception {
        MyColumnFragment followed = Columns.shown(followedPage(ok("{'pageSize':20}", "{'list':[]}")).get(), MyColumnFragment.class);
        View list = followed.getView().findViewById(R.id.list);
        // An empty list makes the list view show the empty-state message.
        TestServer.idleUntil(() -> "还没有订阅的专栏".equals(Columns.message(list)));
    }

    @Test
    public void aFailedListOffersARetryThatLoadsIt() throws Exception {
        // The list reply fails with code 2 and a message. The user is not logged in, so the hub
        // shows all columns.
        Activity hub = hub("{'when':{'pageSize':20},'reply':{'code':2,'msg':'列表加载失败'}}", "{}");
        NoSubscribedFragment all = Columns.shown(hub, NoSubscribedFragment.class);
        View list = all.getView().findViewById(R.id.list);
        TestServer.idleUntil(() -> ShadowToast.showedToast("列表加载失败") && list.findViewById(R.id.message_btn).isShown());
        // The replies are swapped before the retry, so the reload receives the good list.
        server.replies(Start.replies(Columns.entries(LIST)));
        list.findViewById(R.id.message_btn).performClick();
        // The row is read right after the click, with no idling in between.
        assertEquals("心内科专栏", text(row(all, R.id.list, 0), R.id.column_title));
    }

    @Test
    public void aFailedFamilyInfoShowsTheServersMessage() throws Exception {
        Start.login();
        // One failing reply with no condition answers every request, including the family info,
        // whose message is shown as a toast.
        server.replies(Start.replies("{\"reply\": {\"code\": 2, \"msg\": \"服务繁忙\"}}"));
        Activity home = Start.home();
        home.findViewById(R.id.tvColumnMore).performClick();
        Launch.next(home);
        TestServer.idleUntil(() -> ShadowToast.showedToast("服务繁忙"));
    }
}
