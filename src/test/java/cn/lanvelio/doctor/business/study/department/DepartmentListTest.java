/*
 * Checks how DepartmentListCallback and SortActivity publish department lists on the EventBus and
 * keep a list in the global_sorted_departments_data preference. A successful load posts a sticky
 * DepartmentListResult and writes the list to that preference. A failed load posts the cached list
 * with ret 0 when a cache exists, and otherwise the server's code and message. The sort page only
 * writes the cache on its first load; once a cache exists, it posts the cached order with new
 * departments appended.
 */
package cn.lanvelio.doctor.business.study.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.common.user.DepartmentListResult;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.study.main.DepartmentListCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The department list loader (started as the settings' logout does) and the department order cache that it
 * and the sort page keep.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentListTest {

    /**
     * Preference key of the cached department order, read and seeded by the tests as a JSON array.
     */
    private static final String CACHE = "global_sorted_departments_data";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sticky events outlive a test, so they are removed first; otherwise a leftover result would
     * end the wait at once and be returned in place of the new one.
     */
    private static DepartmentListResult stickyAfter(Runnable load) {
        EventBus.getDefault().removeAllStickyEvents();
        load.run();
        TestServer.idleUntil(() -> EventBus.getDefault().getStickyEvent(DepartmentListResult.class) != null);
        return EventBus.getDefault().getStickyEvent(DepartmentListResult.class);
    }

    @Test
    public void loadsTheDepartmentsStickyAndKeepsTheFirstListAsTheCache() throws Exception {
        server.replies(StudyWay.list(StudyWay.ok("{'type':1}", "{'list':[{'id':3,'name':'心内科'},{'id':4,'name':'神经内科'}]}")));
        // The load succeeds with two departments: the sticky result has ret 0, and the same two go
        // to the cache.
        DepartmentListResult result = stickyAfter(() -> new DepartmentListCallback().loadDepartments(true));

        assertEquals(0, result.getRet());
        assertEquals("神经内科", result.getList().get(1).getName());
        assertEquals(2, com.alibaba.fastjson.JSON.parseArray(PrefsHelper.getInstance().getString(CACHE)).size());
    }

    @Test
    public void aFailureServesTheCacheAndWithoutOneTheServerMessage() throws Exception {
        server.replies(StudyWay.list(StudyWay.fail("{'type':1}", 2, "网络不给力")));
        StudyWay.Bus bus = new StudyWay.Bus(DepartmentListResult.class);
        // No cache exists yet, so the failure passes on as ret 2 with the server message.
        new DepartmentListCallback().loadDepartments();
        TestServer.idleUntil(() -> bus.events.size() == 1);
        assertEquals(2, bus.<DepartmentListResult>last().getRet());
        assertEquals("网络不给力", bus.<DepartmentListResult>last().getMsg());

        // Seeds a one-department cache; the same failing reply now yields ret 0 with that cached
        // list.
        PrefsHelper.getInstance().saveString(CACHE, "[{\"id\":3,\"name\":\"心内科\"}]", true);
        new DepartmentListCallback().loadDepartments();
        TestServer.idleUntil(() -> bus.events.size() == 2);
        bus.close();
        assertEquals(0, bus.<DepartmentListResult>last().getRet());
        assertEquals("心内科", bus.<DepartmentListResult>last().getList().get(0).getName());
    }

    @Test
    public void theSortPageCachesTheFirstOrderAndPostsItWithLaterNewDepartmentsAppended() throws Exception {
        server.replies(StudyWay.list(StudyWay.ok("{}", "{'list':[{'id':4,'name':'神经内科'},{'id':3,'name':'心内科'}],'columnList':[]}")));
        // First sort page load with no cache: the order 神经内科, 心内科 is cached, and no sticky result
        // is posted.
        Robolectric.buildActivity(SortActivity.class).setup();
        TestServer.idleUntil(() -> PrefsHelper.getInstance().getString(CACHE) != null);
        assertNull(EventBus.getDefault().getStickyEvent(DepartmentListResult.class));

        server.replies(StudyWay.list(StudyWay.ok("{}", "{'list':[{'id':3,'name':'心内科'},{'id':5,'name':'肾内科'},{'id':4,'name':'神经内科'}],"
                + "'columnList':[]}")));
        // The second load returns 心内科, 肾内科, 神经内科. The posted list keeps the cached order 神经内科, 心内科
        // and appends the new 肾内科, giving three entries with 神经内科 first and 肾内科 last.
        DepartmentListResult merged = stickyAfter(() -> Robolectric.buildActivity(SortActivity.class).setup());
        assertEquals(3, merged.getList().size());
        assertEquals("神经内科", merged.getList().get(0).getName());
        assertEquals("肾内科", merged.getList().get(2).getName());
    }
}
