/*
 * Holds the request parameters for one subject list page: the subject id, a page that starts at 1
 * and a page size of 20. SubjectFragment reuses one instance and changes only the page between
 * loads.
 */
package cn.lanvelio.doctor.business.study.subject;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class SubjectRequest extends BaseViewData {
    private String subjectId;
    private int page = 1;
    private int pageSize = 20;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean checkParams() {
        // Accepts any values, including a null subject id.
        return true;
    }
}
