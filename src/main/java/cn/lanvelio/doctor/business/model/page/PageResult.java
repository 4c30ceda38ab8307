/*
 * Holds one page of a paged list: the rows in list plus four page counters, each with a getter and
 * setter that read or write the public field directly. Because the fields are public, code may
 * assign them without the accessors. A subclass fixes T to its row type.
 */
package cn.lanvelio.doctor.business.model.page;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * One page of a paged list as the server sends it ("list", "pageNum", "pages", "pageSize",
 * "total"), posted on EventBus as a result event. The paged-list events extend it with their
 * element type, so fastjson fills list with that type.
 */
public class PageResult<T> extends BaseResultEvent {
    /**
     * Starts null and is never created here, so callers must check for null before iterating.
     */
    public List<T> list;
    /**
     * The int counters default to 0 when the data leaves them out.
     */
    public int pageNum;
    public int pages;
    public int pageSize;
    public int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
