/*
 * Carries the result of a department request from the callback to the fragment over EventBus. The
 * ret code and message come from BaseResultEvent, and the callback sets the list only on success.
 */
package cn.lanvelio.doctor.business.question.publish.department;

import cn.lanvelio.doctor.business.model.question.DepartmentChoice;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 提问一级页面科室分类返回结果
 */
public class QuestionDepartmentEvent extends BaseResultEvent {
    private List<DepartmentChoice> departments;

    public List<DepartmentChoice> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DepartmentChoice> departments) {
        this.departments = departments;
    }
}
