/*
 * Opens the department sort page from the home category titled 科室 and checks what its rows hold
 * and where their tags lead. The list shows each department with its sickness tags in a grid, and
 * then the content columns. A sickness tag starts StudyActivity with page_flag 4112, the tag id
 * and its whole department. A column tag starts it with page_flag 4101, the column's title and id.
 */
package cn.lanvelio.doctor.business.study.department;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every department with its sickness tags and the content columns, from a home category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DepartmentSortTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Replies for the home page with one category (targetType 16, titled 科室) and for the
        // question tab. The department list holds 心内科 with two sicknesses, 神经内科 (newFlag) with
        // one, and the single column 指南解读.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[{'id':2,'targetType':16,'title':'科室'}],'activitys':[],'recommendSickness':[]}"),
                StudyWay.QUESTION_TAB,
                StudyWay.ok("{}", "{'list':[{'id':3,'name':'心内科','subList':[{'id':31,'name':'冠心病'},{'id':32,'name':'心衰'}]},"
                        + "{'id':4,'name':'神经内科','newFlag':true,'subList':[{'id':41,'name':'卒中'}]}],"
                        + "'columnList':[{'id':7,'name':'指南解读'}]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the tag grid of the list row at the given child index.
     */
    private static ViewGroup tags(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.grid);
    }

    @Test
    public void homeCategoryOpensTheDepartmentsWhoseTagsOpenTheirPages() {
        Activity home = StudyWay.home();
        LinearLayout categories = home.findViewById(R.id.llCategory);
        TestServer.idleUntil(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        Activity sort = StudyWay.next(home);
        RecyclerView list = ((LYRecyclerView) sort.findViewById(R.id.list)).getRecyclerView();
        // The h1000dp qualifier gives the list room to lay out all four rows as children. The wait
        // also requires row 3's grid to hold its one tag, so the later click finds it.
        TestServer.idleUntil(() -> list.getChildCount() == 4 && tags(list, 3).getChildCount() == 1);

        assertEquals("心内科", ((TextView) list.getChildAt(1).findViewById(R.id.department)).getText().toString());
        assertEquals(2, tags(list, 1).getChildCount());
        // The second tag of 心内科 is 心衰, so the sickness page gets page_flag 4112, page_tag_id 32
        // and the whole department with both its sicknesses.
        tags(list, 1).getChildAt(1).performClick();
        Intent sickness = shadowOf(sort).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), sickness.getComponent().getClassName());
        assertEquals(4112, sickness.getIntExtra("page_flag", 0));
        assertEquals(32L, sickness.getLongExtra("page_tag_id", 0));
        assertEquals(2, ((Department) sickness.getParcelableExtra("page_department_tags")).getSubList().size());

        // Row 3 holds the columns; its first tag opens 指南解读 with page_flag 4101 and page_tag_id 7.
        tags(list, 3).getChildAt(0).performClick();
        Intent column = shadowOf(sort).getNextStartedActivity();
        assertEquals(4101, column.getIntExtra("page_flag", 0));
        assertEquals("指南解读", column.getStringExtra("page_title"));
        assertEquals(7L, column.getLongExtra("page_tag_id", 0));
    }
}
