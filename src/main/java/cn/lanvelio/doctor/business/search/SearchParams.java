/*
 * Request parameters for the search calls, read field by field by SearchApi.requestSearchResult.
 * searchTxt defaults to empty, pageStart to 0 and pageRow to 100, while searchType takes one of
 * the three type constants.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class SearchParams extends BaseViewData {
    public static final int SEARCH_TYPE_COURSE = 1; //操作类型，课程：1，问答：2，活动：5
    public static final int SEARCH_TYPE_QUESTION = 2;
    public static final int SEARCH_TYPE_SUBJECT = 5;

    public String refActivityId;
    public String searchTxt = "";
    public int searchType;
    public int pageStart;
    /** 每页显示条数， 默认：100 */
    public int pageRow = 100;

    @Override
    public boolean checkParams() {
        return false;
    }

}
