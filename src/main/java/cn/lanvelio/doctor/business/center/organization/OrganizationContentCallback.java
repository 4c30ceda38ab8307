/*
 * Loads an organization's course list through CenterApi and reports every outcome as a
 * CourseMainList posted on the default EventBus, using its ret field as a status code. The codes
 * are 4 when the request starts, 0 for a non-empty page, 5 for an empty one, and the HTTP status
 * with its message on failure. Subscribers such as the content list fragment switch on these
 * codes.
 */
package cn.lanvelio.doctor.business.center.organization;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构下内容列表请求回调
 */

public class OrganizationContentCallback implements ServiceCallback {

    /**
     * 进行下载拉取
     * @param params 请求参数
     */
    public void load(OrganizationContentParams params) {
        CenterApi api = new CenterApi();
        api.getCollegeCourses(params, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // If the response lacks a "data" object, the JSONException is caught and printed and
            // no event is posted.
            CourseMainList list = JSON.parseObject(json.getJSONObject("data").toString(), CourseMainList.class);
            if (list != null && list.getList() != null && list.getList().size() > 0) {
                list.setRet(0);
            } else {
                // An empty or absent list is replaced by a fresh CourseMainList, so the ret 5
                // event carries none of the parsed page's fields, including its nextId.
                list = new CourseMainList();
                list.setRet(5);
            }
            EventBus.getDefault().post(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int httpStatus, String errMessage) {
        CourseMainList list = new CourseMainList();
        list.setRet(httpStatus);
        list.setMsg(errMessage);
        EventBus.getDefault().post(list);
    }

    @Override
    public void onStart() {
        CourseMainList list = new CourseMainList();
        list.setRet(4);
        EventBus.getDefault().post(list);
    }
}
