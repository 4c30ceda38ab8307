/*
 * Page number and size start at 1 and DEFAULT_PAGE_SIZE, so a request built with no setter calls
 * asks for the first ten rows. checkParams rejects any value below 1.
 */
package cn.lanvelio.doctor.business.common.bean;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * Paging fields of a list request: pageNum counts from 1, pageSize is the rows asked per page.
 */
public class BasePageBean extends BaseViewData {

    /** Rows per page when a screen sets none (RequestManager.NUMBER_OF_PER_PAGE). */
    public static final int DEFAULT_PAGE_SIZE = 10;

    private int pageNum = 1;

    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean checkParams() {
        // pageNum 0 or pageSize 0 fails, as it would for a caller that counts pages from 0.
        return pageNum > 0 && pageSize > 0;
    }
}
