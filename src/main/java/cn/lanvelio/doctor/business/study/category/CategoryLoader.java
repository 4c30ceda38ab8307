/*
 * Turns StudyService events into CourseMainList results for the list view and marks each with a
 * ret code. A started request gives 4, a non-empty page gives 0, an empty or missing list gives 5,
 * and a failure passes on the server's code and message. One loader can be reused for every page,
 * since each call builds a new StudyService.
 */
package cn.lanvelio.doctor.business.study.category;

import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载载体
 */
public class CategoryLoader implements ServiceCallback {

    private CategoryListCallback view;

    public CategoryLoader(CategoryListCallback view) {
        this.view = view;
    }

    public void loadCourses(CategoryParams params) {
        new StudyService().loadCategoryCourses(params, this);
    }

    @Override
    public void onSuccess(JSONObject o) {
        try {
            JSONObject data = o.getJSONObject("data");
            CourseMainList list = JSON.parseObject(data.toString(), CourseMainList.class);
            // A null parse result or an empty list becomes a fresh result with ret 5, so a success
            // with no items is reported as empty.
            if (list != null && list.getList() != null && list.getList().size() > 0) {
                list.setRet(0);
            } else {
                list = new CourseMainList();
                list.setRet(5);
            }
            view.showCourseList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        CourseMainList list = new CourseMainList();
        list.setRet(code);
        list.setMsg(msg);
        view.showCourseList(list);
    }

    @Override
    public void onStart() {
        CourseMainList list = new CourseMainList();
        list.setRet(4);
        view.showCourseList(list);
    }
}
