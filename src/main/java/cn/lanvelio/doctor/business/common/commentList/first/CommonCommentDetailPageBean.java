/*
 * Holds paging state for a comment detail list: an item id, the next-page id with a temporary copy
 * of it, and the page size. The constructor starts all ids at 0 and the page size at 10.
 */
package cn.lanvelio.doctor.business.common.commentList.first;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class CommonCommentDetailPageBean extends BaseViewData {

    private long Id;

    private long nextId;
    /**
     * Separate from nextId, so a next-page id can be held here before it is copied into nextId.
     */
    private long nextIdTemp;
    private int pageSize;// 页面数据数量


    /**
     * 本地变量，记录下一页id
     *
     */
    public long getNextIdTemp() {
        return nextIdTemp;
    }

    public void setNextIdTemp(long nextIdTemp) {
        this.nextIdTemp = nextIdTemp;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    // Constructors


    public CommonCommentDetailPageBean() {
        Id = 0;
        nextId = 0;
        nextIdTemp = 0;
        pageSize = 10;// 页面数据数量
    }


    /**
     * Returns true for any field values, so this bean never fails its own parameter check.
     */
    @Override
    public boolean checkParams() {
        return true;
    }

}
