/*
 * Delivers search responses straight to a SearchView instead of through EventBus. The static
 * loaders build a SearchApi request together with a handler named for the action. onSuccess lets
 * the base callback run first, then switches on that name to parse the data field as hot-word
 * hints, a first result page or a further page. The view receives only objects that parsed as
 * non-null.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.business.model.search.SearchHintBean;
import cn.lanvelio.doctor.business.model.search.SearchList;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponseHandler extends BaseRequestCallback {

    public static final String SEARCH_LIST_ACTION = "init_search_list";
    private SearchView callback;

    protected SearchResponseHandler(String requestName, SearchView callback) {
        super(callback);
        // requestName is inherited from BaseRequestCallback and picks the branch in onSuccess.
        this.requestName = requestName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        switch (requestName) {
            case "init":
                SearchHintBean searchHintBean = JSON.parseObject(
                        jsonObject.getString("data"), SearchHintBean.class);
                // Hot words are shown only when the list is non-empty, but the default keyword is
                // passed on whenever the hint object parsed, even if that keyword is null.
                if (searchHintBean != null) {
                    if (searchHintBean.searchTxt != null && searchHintBean.searchTxt.size() > 0) {
                        callback.showHotWords((ArrayList<HotWord>) searchHintBean.searchTxt);
                    }
                    callback.showKeyword(searchHintBean.defaultTxt);
                }
                break;
            case SEARCH_LIST_ACTION:
                SearchList list = JSON.parseObject(
                        jsonObject.getString("data"), SearchList.class);
                if (list != null) {
                    callback.showSearchList(list);
                }
                break;
            case "loadMore":
                SearchList listMore = JSON.parseObject(
                        jsonObject.getString("data"), SearchList.class);
                if (listMore != null) {
                    callback.showMoreSearchList(listMore);
                }
                break;
            default:
                break;
        }
    }

    /** 加载热词 */
    public static void loadHotWords(int pageType, SearchView callback) {
        SearchApi searchApi = new SearchApi();
        // The page type is sent as the hot-word search type, and the answer is handled by the init
        // branch.
        searchApi.requestHotWords(pageType, new SearchResponseHandler("init", callback));
    }

    /** 加载搜索结果 */
    public static void loadSearchList(SearchParams params, SearchView callback) {
        SearchApi searchApi = new SearchApi();
        searchApi.requestSearchResult(params, new SearchResponseHandler(SEARCH_LIST_ACTION, callback));
    }

    /** 加载更多 */
    public static void loadMoreSearchList(SearchParams params, SearchView callback) {
        SearchApi searchApi = new SearchApi();
        // Sends the same request as the first page and differs only in the handler name. The page
        // fetched comes entirely from params, so the caller advances pageStart itself.
        searchApi.requestSearchResult(params, new SearchResponseHandler("loadMore", callback));
    }
}
