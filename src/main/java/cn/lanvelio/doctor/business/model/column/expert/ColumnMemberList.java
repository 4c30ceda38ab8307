/*
 * Wraps a list of ColumnMember entries that starts empty, so getList is non-null until setList is
 * handed null.
 */
package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

/**
 * Description: 专栏内成员实体列表
 */
public class ColumnMemberList extends BaseResultEvent {

    public ArrayList<ColumnMember> list = new ArrayList<>();

    public ArrayList<ColumnMember> getList() {
        return list;
    }

    public void setList(ArrayList<ColumnMember> list) {
        this.list = list;
    }
}
