/*
 * Builds the two search requests on top of the shared request manager: one for the hot words of a
 * given search type, and one for a page of keyword results. Each method fills the request's
 * parameter map, calls build on it, and only then hands it to sendService with the caller's
 * callback.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class SearchApi extends RequestManager {

    /**
     * 搜索热词
     */
    public void requestHotWords(int searchType, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.search.hots");
        params.params.put("searchType", searchType);
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 根据关键词搜索结果
     */
    public void requestSearchResult(SearchParams searchParams, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.search.getSearchResult");
        // pageStart and pageRow come straight from SearchParams, whose defaults are 0 and 100, so
        // a fresh params object asks for the first 100 rows.
        params.params.put("searchTxt", (Object) searchParams.searchTxt)
                .put("searchType", searchParams.searchType)
                .put("refActivityId", (Object) searchParams.refActivityId)
                .put("pageStart", searchParams.pageStart)
                .put("pageRow", searchParams.pageRow);
        params.params.build();
        sendService(params, callback);
    }
}
