/*
 * Carries the query for one case-list request: the activity ids, a sort mode, a keyword, an order
 * field and a nextId cursor, plus the page number it gets from BasePageBean. CaseMainFragment
 * keeps one instance and changes it between requests, so any value not reset carries over to the
 * next load.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casemain;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class CaseListParams extends BasePageBean {

    /**
     * Values for sortType. CaseMainFragment pages SORT_NEWEST by the nextId cursor and pages the
     * other two modes by page number.
     */
    public static final int SORT_NEWEST = 0;
    public static final int SORT_HOTTEST = 1;
    public static final int SORT_HOT_COMMENT = 2;

    private long activityId;
    private long activityExtId;
    private int sortType;
    private String keyword;
    private String orderBy;
    /**
     * Cursor for newest-first paging. 0 asks for the first batch and makes the fragment clear its
     * old rows; the fragment treats -1 as no further rows.
     */
    private long nextId = 0;

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getActivityExtId() {
        return activityExtId;
    }

    public void setActivityExtId(long activityExtId) {
        this.activityExtId = activityExtId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
