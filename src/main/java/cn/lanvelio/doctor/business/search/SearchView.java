/*
 * Callbacks a screen implements to receive SearchResponseHandler results: hot words and a default
 * keyword from the hint request, and first or follow-up result pages from search requests.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.business.model.search.SearchList;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface SearchView extends RequestListener {

    /** 显示搜索结果  */
    void showSearchList(SearchList searchList);

    /** 显示默认关键字  */
    void showKeyword(String keyword);

    /** 显示热词  */
    void showHotWords(ArrayList<HotWord> hotWords);

    /** 显示更多搜索结果  */
    void showMoreSearchList(SearchList searchList);
}
