/*
 * Wraps a list of Department entries in a BaseResultEvent so a department list result can be
 * delivered as an event; the list is null until set.
 */
package cn.lanvelio.doctor.business.model.common.user;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 科室列表（首页科室排序用）
 */
public class DepartmentListResult extends BaseResultEvent {
    private List<Department> list;

    public List<Department> getList() {
        return list;
    }

    public void setList(List<Department> list) {
        this.list = list;
    }
}
