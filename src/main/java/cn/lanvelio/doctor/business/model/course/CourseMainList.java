/*
 * Adds a long nextId to a PageResult of CourseDetail2 items; it defaults to 0 when never set, and
 * this class does not interpret it.
 */
package cn.lanvelio.doctor.business.model.course;

import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 课程列表的一段；nextId 是取下一段的游标
 */
public class CourseMainList extends PageResult<CourseDetail2> {
    private long nextId;

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }
}
