/*
 * Extends the paged Album result with an int pageIndex, which defaults to 0 when unset; nothing
 * here checks it against the page data.
 */
package cn.lanvelio.doctor.business.model.live;

import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 直播的相关课程的一页；pageIndex 标明它是哪个页面请求的
 */
public class LiveRelatedCourseListModel extends PageResult<Album> {
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
