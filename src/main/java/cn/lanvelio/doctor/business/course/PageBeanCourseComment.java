/*
 * Paging fields with public defaults: page 1, ten items, offset 0. hasMore reports no further page
 * whatever these values are.
 */
package cn.lanvelio.doctor.business.course;

import cn.lanvelio.doctor.ui.base.BaseBean;

public class PageBeanCourseComment extends BaseBean {
    public int flag = 4362;
    public long refId = 0;
    public int pageSize = 10;
    public String keyword = "";
    public int pageNum = 1;
    public int offset = 0;

    @Override
    public boolean hasMore() {
        return false;
    }
}
