/*
 * Sends a course query to StudyService and turns each service callback into a CourseMainList with
 * a ret code for the view. The code is 4 when the request starts, 0 for a non-empty page, 5 for an
 * empty one, and the service's error status on failure.
 */
package cn.lanvelio.doctor.business.study.disease.course;

import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class DiseasePresenter implements ServiceCallback {
    private CourseListCallback view;

    public DiseasePresenter(CourseListCallback view) {
        this.view = view;
    }

    public void loadCourses(DiseaseQuery viewData) {
        new StudyService().loadCategoryCourses(viewData, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject object = response.getJSONObject("data");
            CourseMainList courseMainList = JSON.parseObject(object.toString(), CourseMainList.class);
            // A null reply or empty list is replaced by a fresh object, so any msg or nextId from
            // the server is not passed on.
            if (courseMainList == null || courseMainList.getList() == null || courseMainList.getList().size() <= 0) {
                courseMainList = new CourseMainList();
                // 5: empty result
                courseMainList.setRet(5);
            } else {
                // 0: success
                courseMainList.setRet(0);
            }
            view.onCourseListLoaded(courseMainList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorStatus, String msg) {
        CourseMainList courseMainList = new CourseMainList();
        courseMainList.setRet(errorStatus);
        courseMainList.setMsg(msg);
        view.onCourseListLoaded(courseMainList);
    }

    @Override
    public void onStart() {
        CourseMainList courseMainList = new CourseMainList();
        // 4: request in progress
        courseMainList.setRet(4);
        view.onCourseListLoaded(courseMainList);
    }
}
