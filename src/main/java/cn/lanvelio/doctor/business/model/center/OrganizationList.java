/*
 * Result event wrapping a list of organisations; the list stays null until set and is returned
 * without copying.
 */
package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 机构列表结果
 */
public class OrganizationList extends BaseResultEvent {
    private List<Organization> list;

    public List<Organization> getList() {
        return list;
    }

    public void setList(List<Organization> list) {
        this.list = list;
    }
}
