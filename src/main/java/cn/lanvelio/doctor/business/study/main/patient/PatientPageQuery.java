/*
 * Holds paging state for a patient query: an optional nextId cursor (null by default), a page
 * number starting at 1 and a page size defaulting to 20. checkParams accepts any combination of
 * values.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class PatientPageQuery extends BaseViewData {
    private Long nextId;
    private int pageNum = 1;
    private int pageSize = 20;

    public Long getNextId() {
        return nextId;
    }

    public void setNextId(Long nextId) {
        this.nextId = nextId;
    }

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
        return true;
    }
}
