/*
 * Sends course-list requests and routes each parsed reply. All requests go through one shared
 * HomeRequestService. Each call creates a new callback tagged "init", "refresh" or "loadMore". On
 * success the tag decides whether the page goes to onCourseListLoaded, which replaces the list, or
 * to onCourseListLoadedMore, which appends to it.
 */
package cn.lanvelio.doctor.business.home.course;

import cn.lanvelio.doctor.business.model.home.CursorPage;
import cn.lanvelio.doctor.business.home.HomeRequestService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class CourseRequest extends BaseRequestCallback {
    /**
     * Static, so every request from any screen reuses this one service instance.
     */
    static HomeRequestService service = new HomeRequestService();

    CourseListView listener;

    /**
     * requestName is stored in a field this class does not declare; onSuccess switches on it. The
     * listener is also passed to the base class.
     */
    CourseRequest(String requestName, CourseListView listView) {
        super(listView);
        this.requestName = requestName;
        this.listener = listView;
    }

    /**
     * nextId is passed through unchanged; callers pass -1 for a first or refreshed page.
     */
    static void requestInit(long nextId, CourseListView listView) {
        service.fetchRecommendCourses(nextId, new CourseRequest("init", listView));
    }

    static void requestRefresh(long nextId, CourseListView listView) {
        service.fetchRecommendCourses(nextId, new CourseRequest("refresh", listView));
    }

    static void requestLoadMore(long nextId, CourseListView listView) {
        service.fetchRecommendCourses(nextId, new CourseRequest("loadMore", listView));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handling runs first. The "data" field of the response is then parsed with
        // fastjson into a CursorPage.
        super.onSuccess(response);
        // A requestName other than these three matches no case, so the reply is ignored.
        switch (requestName) {
            case "init":
            case "refresh":
                CursorPage cursorPage = JSON.parseObject(
                        response.getString("data"),
                        CursorPage.class);
                listener.onCourseListLoaded(cursorPage);
                break;
            case "loadMore":
                CursorPage cursorPageMore = JSON.parseObject(
                        response.getString("data"),
                        CursorPage.class);
                listener.onCourseListLoadedMore(cursorPageMore);
                break;
        }
    }
}
