/*
 * Holds the expert department list delivered with a result event; setList stores the given list
 * reference and getList returns that same reference, so no copy is made.
 */
package cn.lanvelio.doctor.business.model.doctor.department;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 专家问诊科室列表事件
 */
public class DepartmentListEvent extends BaseResultEvent {

    private List<ExpertDepartment> list;

    public List<ExpertDepartment> getList() {
        return list;
    }

    public void setList(List<ExpertDepartment> list) {
        this.list = list;
    }
}
