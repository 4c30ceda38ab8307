/*
 * Holds the paging parameters for the expert list request in public fields with accessors,
 * defaulting to page 1 and size 20. checkParams always accepts, so ColumnListRequest always sends;
 * it sends only pageNum and pageSize, not columnId.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class ExpertListParams  extends BaseViewData {
    /**
     * Pages start at 1; the fragment sets this back to 1 on refresh, on reload and on an OK
     * activity result.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public long columnId = 0;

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

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    @Override
    public boolean checkParams() {
        return true;
    }
}
