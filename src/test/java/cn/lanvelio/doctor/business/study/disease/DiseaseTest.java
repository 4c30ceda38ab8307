/*
 * Drives the sickness page of StudyActivity (page_flag 4112) with canned server replies. The page
 * asks for the tags of the sickness in page_tag_id, then shows one tab per tag in a ViewPager,
 * each holding a course list. The title's right view lists the other sicknesses of the department
 * passed in the intent. Picking one reloads the title and tabs. A failed tag load shows an error
 * image that retries on tap, and an empty tag list shows the empty notice.
 */
package cn.lanvelio.doctor.business.study.disease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A sickness's tags as tabs of course lists, opened from a department tag. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Tag replies for sicknesses 32 and 31, and the course page for department 3, sickness 32
        // and tag 1, holding one course v1.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'id':32}", "{'tags':[{'id':1,'name':'指南'},{'id':2,'name':'病例'}]}"),
                StudyWay.ok("{'id':31}", "{'tags':[{'id':5,'name':'讲座'}]}"),
                StudyWay.ok("{'sicknessId':3,'subSicknessId':32,'tagId':1}", "{'nextId':-1,'list':[{'openId':'v1','title':'心衰诊疗',"
                        + "'status':1,'docInfo':{'docName':'王医生'}}]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a tab's text from the strip that is the first child inside R.id.tabs. It returns an
     * empty string when no tab exists at that index, so wait conditions can poll before the tabs
     * appear.
     */
    private static String tab(FragmentActivity activity, int index) {
        View tab = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index);
        return tab == null ? "" : ((TextView) tab).getText().toString();
    }

    @Test
    public void showsTheTagTabsWhoseCoursesOpenAndSwitchesToAnotherSickness() {
        Department department = JSON.parseObject("{'id':3,'name':'心内科','subList':[{'id':31,'name':'冠心病'},{'id':32,'name':'心衰'}]}",
                Department.class);
        // Opens sickness 32 (心衰) of 心内科, with the department passed so its sicknesses can be
        // switched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("page_flag", 4112)
                .putExtra("page_tag_id", 32L).putExtra("page_title", "心衰").putExtra("page_department_tags", department);
        FragmentActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Waits for both tabs and for the first tab's list to show its one course.
        TestServer.idleUntil(() -> pager.getAdapter().getCount() == 2 && activity.findViewById(R.id.list) != null
                && ((LYRecyclerView) activity.findViewById(R.id.list)).getRecyclerView().getChildCount() == 1);

        assertEquals("指南", tab(activity, 0));
        assertEquals("病例", tab(activity, 1));
        RecyclerView list = ((LYRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        // Tapping the course starts the course page with page_flag 4100 and question_openid v1.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(4100, video.getIntExtra("page_flag", 0));
        assertEquals("v1", video.getStringExtra("question_openid"));

        ((ViewTitle) activity.findViewById(R.id.view_title)).getRightView().performClick();
        // The popup grid lists the department's two sicknesses. Its view for position 0 (冠心病, id
        // 31) is built straight from the adapter and clicked, after which the title and tabs come
        // from the id 31 reply.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.disease_type_list);
        assertEquals(2, grid.getAdapter().getCount());
        View other = grid.getAdapter().getView(0, null, grid);
        other.findViewById(R.id.disease_department_item).performClick();
        TestServer.idleUntil(() -> "冠心病".equals(((ViewTitle) activity.findViewById(R.id.view_title)).getCenterTextView().getText().toString())
                && "讲座".equals(tab(activity, 0)));
    }

    @Test
    public void aFailedTagLoadShowsTheErrorWhoseTapRetriesAndNoTagsTheEmptyNotice() throws Exception {
        // Tag load for sickness 40 fails with ret 2; the intent carries no department.
        server.replies(StudyWay.list(StudyWay.fail("{'id':40}", 2, "网络不给力")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("page_flag", 4112)
                .putExtra("page_tag_id", 40L).putExtra("page_title", "卒中");
        FragmentActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> activity.findViewById(R.id.error_image) != null);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        // With no tags loaded, the title's right view stays hidden.
        assertEquals(View.GONE, ((ViewTitle) activity.findViewById(R.id.view_title)).getRightView().getVisibility());

        // The retry gets an empty tag list, so tapping the error image reloads and ends in the
        // no-data image with the empty-data toast.
        server.replies(StudyWay.list(StudyWay.ok("{'id':40}", "{'tags':[]}")));
        activity.findViewById(R.id.error_image).performClick();
        TestServer.idleUntil(() -> activity.findViewById(R.id.no_data_img) != null);
        assertEquals(activity.getString(R.string.event_data_empty_message), ShadowToast.getTextOfLatestToast());
    }
}
