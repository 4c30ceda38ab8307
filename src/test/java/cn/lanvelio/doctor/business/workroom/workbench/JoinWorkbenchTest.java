/*
 * Robolectric tests for JoinWorkbenchFragment, the studios the doctor belongs to, and the
 * MoreWorkbenchFragment it opens. setUp serves the MINE reply of two studios and waits for two
 * laid-out rows. The first test checks status labels, opens a studio's info page, and quits
 * another through the swipe menu and a confirm dialog. The second searches the more page by
 * province and sort. Before each step, server.replies supplies the canned answers that step needs.
 */
package cn.lanvelio.doctor.business.workroom.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.workroom.Workroom;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studios the doctor joined (JoinWorkbenchFragment): quitting one, opening one, and finding more (MoreWorkbenchFragment). */
@RunWith(RobolectricTestRunner.class)
public class JoinWorkbenchTest {

    /**
     * Joined studios, fetched with pageSize 500 and type 0. Id 8 has memberStatus 0; id 9 has
     * memberStatus 1 and memberVip 1. memberId is what a quit request sends.
     */
    private static final String MINE = "{\"when\": {\"pageSize\": 500, \"type\": 0}, \"reply\": {\"code\": 0, \"data\": ["
            + "{\"id\": 8, \"memberId\": 5, \"docOpenId\": \"d8\", \"name\": \"赵医生心内工作室\", \"memberStatus\": 0, \"shortPinyin\": \"zys\"},"
            + "{\"id\": 9, \"memberId\": 6, \"docOpenId\": \"d9\", \"name\": \"钱医生内分泌工作室\", \"memberStatus\": 1, \"memberVip\": 1, \"shortPinyin\": \"qys\"}]}}";

    private TestServer server;
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[" + MINE + "]");
        Start.login();
        host = Workroom.open(new JoinWorkbenchFragment(), JoinWorkbenchFragment.FRAGMENT_TAG);
        list = host.findViewById(R.id.my_list);
        // Waits on laid-out child views, which text() reads by child index.
        TestServer.idleUntil(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Child index equals adapter position only while the list is unscrolled and every row fits on
     * screen.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyStudiosOpensOneAndQuitsAnother() throws Exception {
        // memberStatus 0 reads 待审批 and memberVip 1 reads 特邀.
        assertEquals("待审批", text(0, R.id.status));
        assertEquals("特邀", text(1, R.id.status));
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The info page gets the clicked studio's id, 8, as studioId; popping it restores the list
        // for the quit step.
        assertEquals(8L, host.getSupportFragmentManager().findFragmentByTag("WorkbenchInfoFragment").getArguments().getLong("studioId"));
        host.getSupportFragmentManager().popBackStackImmediate();

        // Quitting studio 9 sends type 7 and memberId 6. The reload then gets MINE with studio 9
        // cut out, leaving one row. The cut text must match MINE exactly, leading comma included,
        // or nothing is removed.
        server.replies("[{\"when\": {\"studioId\": 9, \"type\": 7, \"memberId\": 6}, \"reply\": {\"code\": 0}}, "
                + MINE.replace(",{\"id\": 9, \"memberId\": 6, \"docOpenId\": \"d9\", \"name\": \"钱医生内分泌工作室\", \"memberStatus\": 1, \"memberVip\": 1, \"shortPinyin\": \"qys\"}", "") + "]");
        ((SwipeMenuRecyclerView) list).smoothOpenRightMenu(1, 0);
        // The menu opens through a scroll animation; computeScroll on the row advances it so the
        // menu's first button can be clicked.
        list.getChildAt(1).computeScroll();
        ((ViewGroup) list.getChildAt(1).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The quit waits for a dialog fragment tagged Dialog, whose right button sends the
        // request.
        host.getSupportFragmentManager().findFragmentByTag("Dialog").getView().findViewById(R.id.dialog_two_button_right_click).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void moreStudiosAreFoundByProvinceAndSort() throws Exception {
        // Three replies: a search keyed on provinceId 11, sortType 2 and pageNum 1 with one
        // studio; a listing keyed on pageSize 10 with two studios; and a province list of 北京 and
        // 上海 with no when.
        server.replies("[{\"when\": {\"provinceId\": 11, \"sortType\": 2, \"pageNum\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": ["
                + "{\"id\": 12, \"name\": \"孙医生儿科工作室\", \"docName\": \"孙医生\"}]}}},"
                + " {\"when\": {\"pageSize\": 10}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": ["
                + "{\"id\": 12, \"name\": \"孙医生儿科工作室\"}, {\"id\": 13, \"name\": \"李医生骨科工作室\"}]}}},"
                + " {\"reply\": {\"code\": 0, \"data\": [{\"id\": 11, \"name\": \"北京\"}, {\"id\": 12, \"name\": \"上海\"}]}}]");
        host.findViewById(R.id.work_more_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View more = host.getSupportFragmentManager().findFragmentByTag("MoreWorkbenchFragment").getView();
        RecyclerView studios = ((LYRecyclerView) more.findViewById(R.id.workbench_list)).getRecyclerView();
        Spinner provinces = more.findViewById(R.id.spinner1);
        TestServer.idleUntil(() -> studios.getAdapter().getItemCount() == 2 && provinces.getAdapter() != null);
        // Two provinces give three spinner entries, so the spinner holds one entry besides the
        // served list.
        assertEquals(3, provinces.getAdapter().getCount());

        // Position 1 is the first served province, id 11, matching the provinceId the search reply
        // is keyed on; sort position 2 matches sortType 2.
        provinces.setSelection(1);
        ((Spinner) more.findViewById(R.id.spinner2)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.search_detail).performClick();
        // The search replaces the two listed studios with its single result.
        TestServer.idleUntil(() -> studios.getAdapter().getItemCount() == 1);
        Start.row(studios, 0).findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("WorkbenchInfoFragment"));
    }
}
