/*
 * Carries the case id and open id for a detail request; checkParams always passes, so
 * CaseDetailService always sends, and only the open id is read there.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class CaseDetailParams extends BaseViewData {

    private long caseId;
    private String caseOpenId;

    public long getCaseId() {
        return caseId;
    }

    public void setCaseId(long caseId) {
        this.caseId = caseId;
    }

    public String getCaseOpenId() {
        return caseOpenId;
    }

    public void setCaseOpenId(String caseOpenId) {
        this.caseOpenId = caseOpenId;
    }

    @Override
    public boolean checkParams() {
        return true;
    }
}
