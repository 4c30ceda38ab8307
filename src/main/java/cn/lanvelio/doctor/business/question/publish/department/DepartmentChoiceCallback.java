/*
 * Requests the department list from StudyService and turns the reply into a
 * QuestionDepartmentEvent posted on the default EventBus. A success posts ret 0 with the parsed
 * list, and a failure posts the failure code and message. Callers get no return value and must
 * subscribe to that event to see the result.
 */
package cn.lanvelio.doctor.business.question.publish.department;

import cn.lanvelio.doctor.business.model.question.DepartmentChoiceData;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 获取科室数据的回调
 */
public class DepartmentChoiceCallback implements ServiceCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // If the data field is missing or cannot be parsed, the exception is printed and no
            // event is posted.
            DepartmentChoiceData data = JSON.parseObject(response.getString("data"), DepartmentChoiceData.class);
            QuestionDepartmentEvent result = new QuestionDepartmentEvent();
            result.setRet(0);
            result.setDepartments(data.getList());
            EventBus.getDefault().post(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String message) {
        QuestionDepartmentEvent result = new QuestionDepartmentEvent();
        result.setRet(code);
        result.setMsg(message);
        EventBus.getDefault().post(result);
    }

    /**
     * 获取问题一级页面列表
     */
    public void requestDepartments() {
        StudyService studyService = new StudyService();
        studyService.loadSicknessTypes(this);
    }
}
