/*
 * Page parameters plus a search keyword, passed by CenterRequestCallback.load to
 * CenterApi.getColleges.
 */
package cn.lanvelio.doctor.business.center.request;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class CenterRequestBean extends BasePageBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
