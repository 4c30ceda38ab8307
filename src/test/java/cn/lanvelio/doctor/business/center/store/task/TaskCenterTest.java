/*
 * Drives the task center, opened from the first row of the me tab, under Robolectric; TestServer
 * answers every request with one reply built from PAGE. setUp opens the center and waits for its
 * five task rows. Each test then clicks a row or its button and follows the screen it opens,
 * reading texts from fixed child positions of the sign-in strip and the list. Started activities
 * are built from the intents the clicks recorded, and results are passed back by hand with
 * receiveResult or onActivityResult. Tests that need a changed page swap in a new reply before
 * triggering the reload.
 */
package cn.lanvelio.doctor.business.center.store.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.business.center.store.invite.InviteListActivity;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The task center: the sign-in strip, signing in, and the tasks that open the columns, the certificate status and the invites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TaskCenterTest {

    // The task page, the sign-in and the invite requests send no parameters: one reply carries the fields of all.
    private static final String TASK = "{\"code\":\"%s\",\"title\":\"%s\",\"award\":\"%s\",\"status\":%d,\"viewType\":1}";
    /**
     * Formatted with signed and then certified. The five tasks appear in list order: day_sign,
     * buy_family, certified_pass, referee_certified, and day_learn, which has status 1. total,
     * money and score make up the invite hint, and the two friends have certified 1 and 2.
     */
    private static final String PAGE = "{\"code\":0,\"sysTime\":1715515200000,\"data\":{\"signed\":%b,\"continuityNum\":9,"
            + "\"certified\":%d,\"score\":5,\"tasks\":["
            + String.format(TASK, "day_sign", "每日签到", "5", 0) + ","
            + String.format(TASK, "buy_family", "订阅专栏", "20", 0) + ","
            + String.format(TASK, "certified_pass", "认证医生", "100", 0) + ","
            + String.format(TASK, "referee_certified", "邀请医生认证", "50", 0) + ","
            + String.format(TASK, "day_learn", "学习课程", "10", 1) + "],"
            + "\"familys\":[{\"familyId\":8,\"name\":\"心内科专栏\",\"score\":20}],"
            + "\"total\":3,\"money\":\"30\",\"rule\":\"好友认证后双方各得奖励\",\"color\":\"#7DB001\","
            + "\"friends\":[{\"name\":\"李医生\",\"certified\":1,\"certifiedTime\":\"05-01\"},{\"name\":\"王医生\",\"certified\":2}],"
            + "\"isAuthed\":1,\"docName\":\"张医生\"}}";

    private TestServer server;
    private Activity tasks;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The page starts unsigned, with certified 1.
        server = TestServer.start("[{\"reply\":" + String.format(PAGE, false, 1) + "}]");
        tasks = AppNav.meRow(0);
        list = ((LYRecyclerView) tasks.findViewById(R.id.lYRecyclerView)).getRecyclerView();
        // The tall screen qualifier on the class leaves room for all five rows, since RecyclerView
        // only creates children for the rows it lays out; the tests index rows by child position.
        TestServer.idleUntil(() -> list.getChildCount() == 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabOpensTheTasksWithTheSignInStripAndSigningInMarksToday() {
        // The date line is formatted from the reply's sysTime.
        assertEquals("05月12日 周日", text(tasks.findViewById(R.id.tvDate)));
        ViewGroup strip = tasks.findViewById(R.id.llSignIn);
        // The day labels climb by one per slot, from 8 at slot 0 to 14 at slot 6, around the
        // continuityNum of 9. Slot 2 is the one dimmed to 0.2 before signing in and given the "+5"
        // after it.
        assertEquals("8天", text(day(strip, 0)));
        assertEquals("14天", text(day(strip, 6)));
        assertEquals(0.2f, ((ViewGroup) ((ViewGroup) strip.getChildAt(2)).getChildAt(1)).getChildAt(0).getAlpha(), 0);
        assertEquals("订阅专栏", text(list.getChildAt(1).findViewById(R.id.name)));
        // day_learn has status 1, so its button is disabled.
        assertFalse(list.getChildAt(4).findViewById(R.id.button).isEnabled());

        tasks.findViewById(R.id.tvSignIn).performClick();
        // The label change shows that the sign-in reply was handled.
        TestServer.idleUntil(() -> "今日已签到".equals(text(tasks.findViewById(R.id.tvSignIn))));
        assertEquals("+5", text(((ViewGroup) strip.getChildAt(2)).getChildAt(0)));
    }

    @Test
    public void aTaskRowOpensItsDetailWhoseButtonRunsTheTaskInTheCenter() {
        // The row itself, not its button, starts the detail for a result.
        list.getChildAt(1).findViewById(R.id.item).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tasks).getNextStartedActivityForResult();
        // Robolectric records the started intent without launching it, so the detail is built from
        // that intent here.
        Activity detail = Robolectric.buildActivity(TaskDetailActivity.class, request.intent).setup().get();
        assertEquals("订阅专栏", text(detail.findViewById(R.id.name)));
        assertEquals("20", text(detail.findViewById(R.id.award)));

        detail.findViewById(R.id.button).performClick();
        // The detail's button finishes it with a result instead of running the task itself. Handed
        // back to the center, that result makes the center start the columns screen.
        assertTrue(detail.isFinishing());
        shadowOf(tasks).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Intent columns = shadowOf(tasks).getNextStartedActivity();
        assertEquals(10249, columns.getIntExtra("page_flag", 0));
    }

    @Test
    public void theColumnTaskOpensTheColumnsThatGiveBeans() {
        Activity columns = open(1);
        RecyclerView rows = ((LYRecyclerView) columns.findViewById(R.id.list)).getRecyclerView();
        // One row, from the single entry of familys.
        TestServer.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("心内科专栏", text(rows.getChildAt(0).findViewById(R.id.column_title)));
    }

    @Test
    public void theCertificationTaskShowsTheStatusOfACertifiedDoctorAndSendsAnotherToVerify() throws Exception {
        Activity status = open(2);
        // certified 1 gives the passed status and the 100 bean award of certified_pass.
        TestServer.idleUntil(() -> status.findViewById(R.id.certificate_status_text_two) != null);
        assertEquals("认证已通过", text(status.findViewById(R.id.certificate_status_text_one)));
        assertEquals("任务奖励100绿豆已发放", text(status.findViewById(R.id.certificate_status_text_two)));

        // The next reply is signed and has certified 0.
        server.replies("[{\"reply\":" + String.format(PAGE, true, 0) + "}]");
        ((TaskCenterActivity) tasks).onActivityResult(5, Activity.RESULT_OK, status.getIntent());
        // Calling onActivityResult directly makes the center reload. The sign-in label turning to
        // signed proves the new reply was applied before the button is clicked.
        TestServer.idleUntil(() -> "今日已签到".equals(text(tasks.findViewById(R.id.tvSignIn))));
        list.getChildAt(2).findViewById(R.id.button).performClick();
        // With certified 0, the certification button starts AuthFirstActivity.
        assertEquals(AuthFirstActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInviteTaskShowsTheInvitedDoctorsAndTheirList() {
        Activity invite = open(3);
        // The rule text arriving marks the invite page as loaded.
        TestServer.idleUntil(() -> text(invite.findViewById(R.id.tv_rule)).length() > 0);
        // Built from total 3, money "30" and score 5.
        assertEquals("已邀请3人，\n累计获得奖励30元现金+5绿豆>>", text(invite.findViewById(R.id.tv_hint)));

        invite.findViewById(R.id.tv_hint).performClick();
        Activity friends = Launch.next(invite);
        assertEquals(InviteListActivity.class, friends.getClass());
        RecyclerView rows = ((LYRecyclerView) friends.findViewById(R.id.body)).getRecyclerView();
        // Row 0 carries the total, and rows 1 and 2 are the two friends in reply order, so row 2
        // is the friend with certified 2.
        TestServer.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("3", text(rows.getChildAt(0).findViewById(R.id.invite_total)));
        assertEquals("认证中", text(rows.getChildAt(2).findViewById(R.id.invite_state)));
    }

    private Activity open(int task) {
        // Clicks the button of the task row at position task and returns what Launch.next builds
        // from the intent the center started.
        list.getChildAt(task).findViewById(R.id.button).performClick();
        return Launch.next(tasks);
    }

    private static View day(ViewGroup strip, int slot) {
        // In each slot, child 1 holds the day label at its child 2 and the mark dimmed to 0.2 at
        // its child 0, while the slot's own child 0 shows the "+5".
        return ((ViewGroup) ((ViewGroup) strip.getChildAt(slot)).getChildAt(1)).getChildAt(2);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
