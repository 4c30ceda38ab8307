/*
 * Request parameters for the subscribed course list: a page number starting at 1 and a page size
 * of 20. checkParams accepts every value, so no field is checked before a request.
 */
package cn.lanvelio.doctor.business.column.main.mycolumn;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class MyColumnParams extends BaseViewData {
    private int pageNo = 1;
    private int pageSize = 20;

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

    @Override
    public boolean checkParams() {
        return true;
    }
}
