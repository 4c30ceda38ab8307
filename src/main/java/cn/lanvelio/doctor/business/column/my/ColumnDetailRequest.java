/*
 * Starts column detail and course-list requests through one shared ColumnSender, giving each
 * callback a request-name tag. On success it parses the response's "data" string with fastjson and
 * routes the result to the listener method that matches the tag. Init and refresh differ only in
 * the tag and reach the same listener methods. Load-more goes to onMoreCoursesLoaded instead,
 * which lets the listener append rather than replace. Detail and course requests each get their
 * own callback instance, and nothing here orders their results.
 */
package cn.lanvelio.doctor.business.column.my;

import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏详情请求回调
 */
public class ColumnDetailRequest extends BaseRequestCallback {

    /**
     * These tags are what onSuccess switches on. A request name outside this set reaches no
     * listener method.
     */
    static final String INIT_DETAIL = "init_detail";
    static final String INIT_COURSES = "init_courses";
    static final String REFRESH_DETAIL = "refresh_detail";
    static final String REFRESH_COURSES = "refresh_courses";
    static final String LOAD_MORE_COURSES = "loadMore_courses";

    /**
     * A single sender shared by every instance and by all the static helpers.
     */
    static ColumnSender sender = new ColumnSender();

    ColumnDetailListener detailListener;

    /**
     * requestName is inherited from the base class and must be set here, before any response
     * arrives. The listener goes to the base class and is also kept typed here for the
     * column-specific callbacks.
     */
    ColumnDetailRequest(String requestName, ColumnDetailListener listener) {
        super(listener);
        this.requestName = requestName;
        this.detailListener = listener;
    }

    public static void initCourses(long id, int type, int categoryNum, int pageNum, ColumnDetailListener listener) {
        sender.getCourseList(id, type, categoryNum, pageNum, new ColumnDetailRequest(INIT_COURSES, listener));
    }

    /**
     * Sends the detail request and then the course-list request. Each gets a fresh callback,
     * because the tag is stored per instance.
     */
    static void initDetailAndCourses(long id, int type, int categoryNum, int pageNum, ColumnDetailListener listener) {
        sender.getDetail(id, new ColumnDetailRequest(INIT_DETAIL, listener));
        sender.getCourseList(id, type, categoryNum, pageNum, new ColumnDetailRequest(INIT_COURSES, listener));
    }

    /**
     * Same pair of requests as the init path, tagged as refresh. The listener receives the results
     * through the same methods.
     */
    static void refreshDetailAndCourses(long id, int type, int categoryNum, int pageNum,
                                        ColumnDetailListener listener) {
        sender.getDetail(id, new ColumnDetailRequest(REFRESH_DETAIL, listener));
        sender.getCourseList(id, type, categoryNum, pageNum, new ColumnDetailRequest(REFRESH_COURSES, listener));
    }

    /**
     * Uses its own tag so the page arrives through onMoreCoursesLoaded rather than
     * onCoursesLoaded.
     */
    static void loadMoreCourses(long id, int type, int categoryNum, int pageNum, ColumnDetailListener listener) {
        sender.getCourseList(id, type, categoryNum, pageNum, new ColumnDetailRequest(LOAD_MORE_COURSES, listener));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handler runs first, so whatever it does with the response happens before the
        // listener sees parsed data.
        super.onSuccess(response);
        // Switching on a null requestName throws NullPointerException. An unknown name falls
        // through and no callback fires.
        switch (requestName) {
            case INIT_DETAIL:
            case REFRESH_DETAIL:
                // If the "data" key is missing, getString throws JSONException, which propagates
                // out of onSuccess.
                ColumnDetailsBean data = JSON.parseObject(response.getString("data"),
                        ColumnDetailsBean.class);
                detailListener.onDetailLoaded(data);
                break;
            case INIT_COURSES:
            case REFRESH_COURSES:
                ColumnCourseBean courses = JSON.parseObject(response.getString("data"), ColumnCourseBean.class);
                detailListener.onCoursesLoaded(courses);
                break;
            case LOAD_MORE_COURSES:
                ColumnCourseBean moreCourses = JSON.parseObject(response.getString("data"), ColumnCourseBean.class);
                detailListener.onMoreCoursesLoaded(moreCourses);
                break;
        }
    }
}
