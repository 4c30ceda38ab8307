/*
 * Holds the query for an organization's course list: a paging cursor nextId (0 for the first
 * page), a page size of 10 by default and the organization id, which checkParams requires to be
 * positive.
 */
package cn.lanvelio.doctor.business.center.organization;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 机构下的内容列表请求参数
 */

public class OrganizationContentParams extends BaseViewData {

    private long nextId;

    private int pageSize = 10;

    private long organizationId;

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

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public boolean checkParams() {
        boolean result = true;

        // Zero or negative ids, including the default 0 when no id was set, fail the check.
        if (organizationId <= 0) {
            result = false;
        }
        return result;
    }
}
