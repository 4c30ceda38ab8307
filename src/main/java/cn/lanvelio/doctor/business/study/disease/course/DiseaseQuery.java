/*
 * Holds the paging cursor, page size and the department, sickness and tag filters that
 * DiseasePresenter passes to StudyService.
 */
package cn.lanvelio.doctor.business.study.disease.course;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class DiseaseQuery extends BaseViewData {
    /**
     * Cursor for the next page: DiseaseFragment sets 0 to request a first page and stores each
     * reply's nextId here, where -1 means no further pages.
     */
    private long nextId = 0;
    /**
     * Defaults to 20; no shown code changes it.
     */
    private int pageSize = 20;
    private int departmentId = 0;
    private long sicknessId = 0;
    private long tagId = 0;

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

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }


    public long getSicknessId() {
        return sicknessId;
    }

    public void setSicknessId(long sicknessId) {
        this.sicknessId = sicknessId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public boolean checkParams() {
        return false;
    }
}
