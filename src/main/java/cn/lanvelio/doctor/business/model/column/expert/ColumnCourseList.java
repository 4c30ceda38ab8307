/*
 * Wraps a list of ColumnCourseItem entries; the list starts empty, so getList returns an empty
 * list, not null, until setList replaces it with whatever it is given.
 */
package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.business.model.column.common.ColumnCourseItem;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

/**
 * Description: 专栏内课程实体列表
 */
public class ColumnCourseList extends BaseResultEvent {

    public ArrayList<ColumnCourseItem> list = new ArrayList<>();

    public ArrayList<ColumnCourseItem> getList() {
        return list;
    }

    public void setList(ArrayList<ColumnCourseItem> list) {
        this.list = list;
    }
}
