/*
 * Carries the keyword for the case detail request; the fragment fills it with the open id, and
 * checkParams accepts any value, including null.
 */
package cn.lanvelio.doctor.business.activity.tsp.casedetail;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class CaseDetailParams extends BaseViewData {
   
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean checkParams() {
        return true;
    }
   
}
