/*
 * Loads the data behind one studio's workbench page and hands each parsed response to a
 * WorkbenchInfoView. Each static load method sends one WorkroomService request with a new loader
 * tagged by an action name. onSuccess reads that name, stored in requestName, to decide how to
 * parse the response's data field and which view method to call. The tags passed by the static
 * methods and the switch cases must stay identical, or a response reaches no view method.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info;

import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.business.model.workbench.StudioDetail;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkbenchInfoLoader extends BaseRequestCallback {

    /**
     * Action names; each one pairs a request method below with a case in onSuccess.
     */
    private static final String WORKBENCH_INFO_ACTION = "init_workbenchInfo";
    private static final String COLLEGE_COURSES_ACTION = "init_getCollegeCourses";
    private static final String TIME_PLAN_ACTION = "init_timeplanlist";


    private WorkbenchInfoView callback;

    /**
     * The action becomes requestName, which onSuccess reads to route the response; the view is
     * handed to the base class and also kept here.
     */
    protected WorkbenchInfoLoader(String action, WorkbenchInfoView callback) {
        super(callback);
        this.requestName = action;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        // Base-class handling runs before any view method is called.
        super.onSuccess(jsonObject);

        switch (requestName) {
            case WORKBENCH_INFO_ACTION:
                StudioDetail studioDetail = JSON.parseObject(jsonObject.getJSONObject("data")
                        .toString(), StudioDetail.class);
                if (studioDetail != null) {
                    callback.showStudioInfo(studioDetail);
                }
                break;
            case COLLEGE_COURSES_ACTION:
                CourseMainList courseMainLists = JSON.parseObject(jsonObject.getJSONObject("data")
                        .toString(), CourseMainList.class);
                if (courseMainLists != null) {
                    callback.showCourseList(courseMainLists);
                }
                break;
            case TIME_PLAN_ACTION:
                // Time plans arrive as a JSON array under data, unlike the two object payloads
                // above.
                ArrayList<TimePlanBean> timePlanBeans = (ArrayList<TimePlanBean>) JSON.parseArray(jsonObject.get
                        ("data").toString(),TimePlanBean.class);
                callback.showTimePlanList(timePlanBeans);
                break;
            // A successful member change only switches the view to its under-review state; the
            // response body is not read.
            case "commit":
                callback.showApplyReviewing();
                break;
            default:
                break;
        }
    }

    public static void loadWorkbenchInfo(Long studioId, String studioDocOpenId, WorkbenchInfoView view) {
        WorkroomService.create().loadStudioInfo(studioId, studioDocOpenId, new WorkbenchInfoLoader(WORKBENCH_INFO_ACTION, view));
    }

    public static void loadCollegeCourses(String docOpenId, WorkbenchInfoView view) {
        WorkroomService.create().loadCollegeCourses(docOpenId, new WorkbenchInfoLoader(COLLEGE_COURSES_ACTION, view));
    }

    public static void loadTimePlans(Long studioId, WorkbenchInfoView view) {
        WorkroomService.create().loadActiveTimePlans(studioId,
                new WorkbenchInfoLoader(TIME_PLAN_ACTION, view));
    }

    public static void commitWorkbench(Long studioId, int type, WorkbenchInfoView view) {
        WorkroomService.create().changeMember(studioId, type, null, new WorkbenchInfoLoader("commit", view));
    }
}
