/*
 * Holds the request values read by the fragment's loader: queryType (2 by default, the full load
 * that includes header data), the page number starting at 1, and a page size of 6. checkParams
 * accepts every state.
 */
package cn.lanvelio.doctor.business.study.recommend;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class RecommendParams extends BaseViewData{
    private int queryType = 2;
    private int pageNum = 1;
    private int pageSize = 6;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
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
