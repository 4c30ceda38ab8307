/*
 * Request parameters for doctor services: the paging fields from BasePageBean plus a doctor open
 * id. checkParams always returns false.
 */
package cn.lanvelio.doctor.business.doctor;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

/**
 * doctor server 请求时需要的参数
 */
public class DoctorQueryParams extends BasePageBean {

    private String docOpenId;

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;

    }

    @Override
    public boolean checkParams() {
        return false;
    }
}
