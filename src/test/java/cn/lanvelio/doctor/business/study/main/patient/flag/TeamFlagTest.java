/*
 * Exercises the group screens of TeamFlagActivity against canned replies. Groups are listed with
 * their member counts, and a group opens in an editor that shows its members as a grid of cells.
 * Members are removed behind a confirm dialog, a group is deleted, and a new group is built from
 * patients picked on a separate page. Every helper waits on the fragment manager or on child
 * counts before reading views, because lists fill only after their replies arrive. setUp opens the
 * activity on its group page, and each test reaches the editor through the group list or its
 * create button.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.main.patient.Patients;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.TeamFlagActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor's patient groups; a group is created with members, renamed, emptied or deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TeamFlagTest {

    /**
     * Two members. This serves as the group's member list and, with a third patient appended, as
     * the all-patients list the picker shows.
     */
    static final String MEMBERS = "{'list':[{'patientOpenId':'p1','name':'张三','head':''},{'patientOpenId':'p2','name':'李四','head':''}]}";

    private TestServer server;
    private FragmentActivity groups;

    @Before
    public void setUp() throws Exception {
        Patients.freshBus();
        Patients.login(1);
        // One reply for each request the tests send. In order they cover: the member list of group
        // 1; all patients; removing p2; the rename of group 1; a new group holding p1 and p3; the
        // request carrying group 1 with its current name, which the delete in the second test
        // sends; and the empty request that loads the group list.
        server = TestServer.start(Patients.list(
                Patients.ok("{'labelId':1}", MEMBERS),
                Patients.ok("{'queryAll':true}", MEMBERS.replace("]}", ",{'patientOpenId':'p3','name':'王五','head':''}]}")),
                Patients.ok("{'opt':0,'patientOpenIds':['p2']}", "{}"),
                Patients.ok("{'opt':2,'name':'老年高血压','id':1}", "{}"),
                Patients.ok("{'opt':1,'name':'随访','patientOpenIds':['p1','p3']}", "{}"),
                Patients.ok("{'opt':0,'name':'高血压','id':1}", "{}"),
                Patients.ok("{}", "{'labels':[{'id':1,'name':'高血压','num':2},{'id':2,'name':'糖尿病','num':0}]}")));
        Bundle args = new Bundle();
        // TEAM_FLAG_PAGE as page_flag makes the activity show TeamFlagFragment, which every test
        // starts from.
        args.putInt("page_flag", TeamFlagActivity.TEAM_FLAG_PAGE);
        groups = Patients.open(TeamFlagActivity.class, args);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(String tag) {
        TestServer.idleUntil(() -> {
            Fragment fragment = groups.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return groups.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private RecyclerView groupList() {
        // LYRecyclerView wraps the real RecyclerView. The wait for three laid-out children makes
        // sure the group reply has been shown before rows are tapped.
        RecyclerView list = ((LYRecyclerView) page("TeamFlagFragment").findViewById(R.id.team_list)).getRecyclerView();
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /** The cells of the member grid: each member, then the add cell. */
    private List<View> cells() {
        List<View> cells = new ArrayList<>();
        ViewGroup grid = page("EditTeamFlagFragment").findViewById(R.id.grid_head);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup child = (ViewGroup) grid.getChildAt(row);
            // A child whose first view is head_layout is a single cell standing alone. Any other
            // child is a row whose own children are the cells.
            if (child.getChildAt(0).getId() == R.id.head_layout) {
                cells.add(child);
            } else {
                for (int i = 0; i < child.getChildCount(); i++) {
                    cells.add(child.getChildAt(i));
                }
            }
        }
        return cells;
    }

    private void confirm() {
        // The second button of the latest dialog accepts it, and every removal and the delete wait
        // on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
    }

    private void gone(String tag) {
        // The editor and picker are removed from the fragment manager once their work is done, so
        // removal is what these tests wait for.
        TestServer.idleUntil(() -> groups.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    @Test
    public void theGroupsWithTheirCountsOpenForRenaming() {
        RecyclerView list = groupList();
        // The row title joins the group name with the num field of the reply in full-width
        // brackets.
        assertEquals("高血压（2）", ((TextView) list.getChildAt(0).findViewById(R.id.label_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.label_layout).performClick();
        View edit = page("EditTeamFlagFragment");
        assertEquals("编辑分组", ((ViewTitle) edit.findViewById(R.id.view_title)).getCenterText());
        // Two members from the first reply, then the add cell.
        TestServer.idleUntil(() -> cells().size() == 3);
        assertEquals("李四", ((TextView) cells().get(1).findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.team_name)).setText("老年高血压");
        // The save sends the new name with id 1, matching the rename reply, and the editor then
        // closes.
        edit.findViewById(R.id.save).performClick();
        gone("EditTeamFlagFragment");
    }

    @Test
    public void aMemberIsTakenOutOfAGroupAndAGroupDeleted() {
        groupList().getChildAt(0).findViewById(R.id.label_layout).performClick();
        TestServer.idleUntil(() -> cells().size() == 3);
        // Removing p2 needs the confirm, and the count drops only after the server answers, hence
        // the wait rather than an immediate assert.
        cells().get(1).findViewById(R.id.verify_flag).performClick();
        confirm();
        TestServer.idleUntil(() -> cells().size() == 2);
        assertEquals("张三", ((TextView) cells().get(0).findViewById(R.id.name)).getText().toString());

        ((ViewTitle) page("EditTeamFlagFragment").findViewById(R.id.view_title)).getRightView().performClick();
        confirm();
        gone("EditTeamFlagFragment");
    }

    @Test
    public void aNewGroupTakesPickedPatientsDropsOneLocallyAndNeedsAName() {
        // Loads the list first so that the page holding new_create has been built.
        groupList();
        TestServer.idleUntil(() -> page("TeamFlagFragment").findViewById(R.id.new_create) != null);
        page("TeamFlagFragment").findViewById(R.id.new_create).performClick();
        assertEquals("新建分组", ((ViewTitle) page("EditTeamFlagFragment").findViewById(R.id.view_title)).getCenterText());
        // A new group has no members, so cell 0 is the add cell, which opens
        // SelectPatientFragment.
        cells().get(0).performClick();
        RecyclerView all = ((LYRecyclerView) page("SelectPatientFragment").findViewById(R.id.patient_list)).getRecyclerView();
        // The picker shows the three patients from the all-patients reply, and all three are
        // tapped to pick them.
        TestServer.idleUntil(() -> all.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            all.getChildAt(i).findViewById(R.id.item_layout).performClick();
        }
        page("SelectPatientFragment").findViewById(R.id.sure).performClick();
        gone("SelectPatientFragment");
        // Three picked patients plus the add cell.
        TestServer.idleUntil(() -> cells().size() == 4);

        // In a group not yet saved, removal changes the grid at once after the confirm, with no
        // request, so the count is checked without waiting. Dropping p2 leaves p1 and p3, the ids
        // the create reply expects.
        cells().get(1).findViewById(R.id.verify_flag).performClick();
        confirm();
        assertEquals(3, cells().size());
        page("EditTeamFlagFragment").findViewById(R.id.save).performClick();
        // An empty group name blocks the save with a toast, and the fragment stays open.
        assertEquals("请输入标签名字", ShadowToast.getTextOfLatestToast());
        ((EditText) page("EditTeamFlagFragment").findViewById(R.id.team_name)).setText("随访");
        page("EditTeamFlagFragment").findViewById(R.id.save).performClick();
        gone("EditTeamFlagFragment");
    }

    @Test
    public void aGroupOfSixKeepsTheAddCellOnASecondRow() throws Exception {
        String six = String.join(",", java.util.Collections.nCopies(6, "{'patientOpenId':'p1','name':'张三','head':''}"));
        // server.replies swaps in a member list of six copies of one patient and a group list
        // counting six.
        server.replies(Patients.list(Patients.ok("{'labelId':1}", "{'list':[" + six + "]}"),
                Patients.ok("{}", "{'labels':[{'id':1,'name':'高血压','num':6},{'id':2,'name':'糖尿病','num':0}]}")));
        groupList().getChildAt(0).findViewById(R.id.label_layout).performClick();
        TestServer.idleUntil(() -> cells().size() == 7);
        // Cell 6 is the add cell on the second row, and its remove marker stays hidden.
        assertEquals(View.GONE, cells().get(6).findViewById(R.id.verify_flag).getVisibility());
    }
}
