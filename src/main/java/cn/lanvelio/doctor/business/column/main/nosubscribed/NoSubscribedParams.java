/*
 * Request parameters for the column list: page number, a page size of 20 and a cursor starting at
 * 0. pageNo has no initializer, so it starts at 0 until set. checkParams accepts any values.
 */
package cn.lanvelio.doctor.business.column.main.nosubscribed;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class NoSubscribedParams extends BaseViewData {

    public int pageNo;
    public int pageSize = 20;
    public long cursor = 0;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean checkParams() {
        return true;
    }
}
