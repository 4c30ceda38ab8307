/*
 * Sends search and hot-word requests and turns their responses into EventBus events instead of
 * returning them. The pageType fixed at construction decides how onSuccess parses the data field:
 * 6145 as a hot-word array, and 6146, 6147 or 6148 as a SearchList whose course, question or
 * activity list is checked. Each search or loadHotWords call builds a fresh SearchApi and passes
 * this object as the callback, so one instance serves many requests and parses them all the same
 * way. Results reach only subscribers registered on the default EventBus.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.business.model.search.SearchList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class SearchRequestCallback implements ServiceCallback {

    private final int pageType;

    public SearchRequestCallback(int pageType) {
        this.pageType = pageType;
    }

    public void search(SearchParams params) {
        SearchApi searchApi = new SearchApi();
        searchApi.requestSearchResult(params, this);
    }

    public void loadHotWords(int searchType) {
        SearchApi searchApi = new SearchApi();
        searchApi.requestHotWords(searchType, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Any exception while reading or parsing is caught below and only printed, so such a
            // response posts no event at all.
            switch (pageType) {
                case 6145:
                    List<HotWord> hotWords = JSON.parseArray(
                            jsonObject.getString("data"), HotWord.class);
                    // A null or empty hot-word list posts nothing, so the screen keeps whatever
                    // words it had.
                    if (hotWords != null && hotWords.size() > 0) {
                        SearchHotWordsResult result = new SearchHotWordsResult();
                        result.setRet(0);
                        result.setHotWords(hotWords);
                        EventBus.getDefault().post(result);
                    }
                    break;
                case 6146:
                    SearchList courseList = JSON.parseObject(
                            jsonObject.getString("data"), SearchList.class);
                    // A response without courses, including one the parser returns as null, is
                    // replaced by a fresh SearchList with ret 5, which the screen treats as an
                    // empty result. For example, data holding an empty courseList posts ret 5 with
                    // no lists.
                    if (courseList != null && courseList.getCourseList() != null && courseList.getCourseList().size() > 0) {
                        courseList.setRet(0);
                    } else {
                        courseList = new SearchList();
                        courseList.setRet(5);
                    }
                    // The page flag is stamped on every posted list, so subscribers can tell which
                    // kind of search produced it.
                    courseList.setPageFlag(pageType);
                    EventBus.getDefault().post(courseList);
                    break;
                case 6147:
                    SearchList questionList = JSON.parseObject(
                            jsonObject.getString("data"), SearchList.class);
                    // Same empty-result rule as for courses, checked against the question list.
                    if (questionList != null && questionList.getQuestionList() != null && questionList.getQuestionList().size() > 0) {
                        questionList.setRet(0);
                    } else {
                        questionList = new SearchList();
                        questionList.setRet(5);
                    }
                    questionList.setPageFlag(pageType);
                    EventBus.getDefault().post(questionList);
                    break;
                case 6148:
                    SearchList subjectList = JSON.parseObject(
                            jsonObject.getString("data"), SearchList.class);
                    // Same empty-result rule, checked against the activity list.
                    if (subjectList != null && subjectList.getActivityList() != null && subjectList.getActivityList().size() > 0) {
                        subjectList.setRet(0);
                    } else {
                        subjectList = new SearchList();
                        subjectList.setRet(5);
                    }
                    subjectList.setPageFlag(pageType);
                    EventBus.getDefault().post(subjectList);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // Failures post a SearchList with the error code as ret and the error message. A 6145
        // hot-word failure matches no case and posts nothing.
        switch (pageType) {
            case 6146:
                SearchList courseList = new SearchList();
                courseList.setRet(errorCode);
                courseList.setMsg(errorMsg);
                courseList.setPageFlag(pageType);
                EventBus.getDefault().post(courseList);
                break;
            case 6147:
                SearchList questionList = new SearchList();
                questionList.setRet(errorCode);
                questionList.setMsg(errorMsg);
                questionList.setPageFlag(pageType);
                EventBus.getDefault().post(questionList);
                break;
            case 6148:
                SearchList subjectList = new SearchList();
                subjectList.setRet(errorCode);
                subjectList.setMsg(errorMsg);
                subjectList.setPageFlag(pageType);
                EventBus.getDefault().post(subjectList);
                break;
        }
    }
}
