/*
 * Connects QuestionService replies to the two list screens. Each static helper creates a fresh
 * QuestionRequest that carries a tag and one listener, and onSuccess switches on that tag to parse
 * the "data" field with fastjson and call the matching view method. Each constructor fills only
 * one of listListener and recommendListener, and each helper pairs its tag with a listener of the
 * type that tag's onSuccess branch uses. A single static QuestionService instance is shared by all
 * requests.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.business.model.question.main.PraiseInfo;
import cn.lanvelio.doctor.business.model.question.main.QuestionPage;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class QuestionRequest extends BaseRequestCallback {
    final static String TAG_INIT_QUESTIONS = "init_QuestionList";
    final static String TAG_LOAD_MORE_QUESTIONS = "loadMore_QuestionList";
    final static String TAG_RELOAD_QUESTIONS = "reload_QuestionList";
    final static String TAG_PRAISE = "Praise";
    final static String TAG_FAST_ONLOOKERS = "fastonlookers";

    final static String TAG_INIT_RECOMMEND = "init_RecommendList";
    final static String TAG_REFRESH_RECOMMEND = "refresh_RecommendList";
    final static String TAG_LOAD_MORE_RECOMMEND = "loadMore_RecommendList";

    static QuestionService service = new QuestionService();

    QuestionListView listListener;
    RecommendListView recommendListener;

    /**
     * Passes the listener to BaseRequestCallback and also keeps it typed for the view callbacks;
     * requestName holds the tag that onSuccess and onFailed read back.
     */
    QuestionRequest(String tag, QuestionListView listener) {
        super(listener);
        this.requestName = tag;
        this.listListener = listener;
    }

    QuestionRequest(String tag, RecommendListView listener) {
        super(listener);
        this.requestName = tag;
        this.recommendListener = listener;
    }

    static void loadInitQuestions(int quesFlag, QuestionListView listener) {
        // First and reloaded pages send the same parameters, direction 1 and nextId 0; only the
        // tag differs, so the reply goes either to showQuestions or to showRefreshedQuestions.
        service.requestQuestions(quesFlag, 1, 0L, new QuestionRequest(TAG_INIT_QUESTIONS, listener));
    }

    static void loadMoreQuestions(int quesFlag, long nextId, long timestamp, QuestionListView listener) {
        // Paging uses direction 0, with the last shown question's id and timestamp as the cursor.
        service.requestMoreQuestions(quesFlag, 0, nextId, timestamp, new QuestionRequest(TAG_LOAD_MORE_QUESTIONS, listener));
    }

    static void reloadQuestions(int quesFlag, QuestionListView listener) {
        service.requestQuestions(quesFlag, 1, 0L, new QuestionRequest(TAG_RELOAD_QUESTIONS, listener));
    }

    static void loadInitRecommend(RecommendListView listener) {
        // A null id list makes the service send an empty id array; only loadMoreRecommend passes
        // ids.
        service.requestRecommend(null, new QuestionRequest(TAG_INIT_RECOMMEND, listener));
    }

    static void refreshRecommend(RecommendListView listener) {
        service.requestRecommend(null, new QuestionRequest(TAG_REFRESH_RECOMMEND, listener));
    }

    static void loadMoreRecommend(ArrayList<String> ids, RecommendListView listener) {
        service.requestRecommend(ids, new QuestionRequest(TAG_LOAD_MORE_RECOMMEND, listener));
    }

    static void praiseQuestion(long id, RecommendListView listener) {
        service.praiseQuestion(id, new QuestionRequest(TAG_PRAISE, listener));
    }

    static void loadFastOnlookers(QuestionListView listener) {
        service.requestFastOnlookers(new QuestionRequest(TAG_FAST_ONLOOKERS, listener));
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        // Each branch reads the JSON string under "data" and parses it into the type its callback
        // expects; unknown tags are ignored.
        switch (requestName) {
            case TAG_INIT_QUESTIONS:
                listListener.showQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionsBean.class));
                break;
            case TAG_RELOAD_QUESTIONS:
                listListener.showRefreshedQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionsBean.class));
                break;
            case TAG_LOAD_MORE_QUESTIONS:
                listListener.showMoreQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionsBean.class));
                break;
            case TAG_PRAISE:
                recommendListener.onPraiseSuccess(JSON.parseObject(jsonObject.getString("data"), PraiseInfo.class));
                break;
            case TAG_INIT_RECOMMEND:
                recommendListener.showQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionPage.class));
                break;
            case TAG_REFRESH_RECOMMEND:
                recommendListener.refreshQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionPage.class));
                break;
            case TAG_LOAD_MORE_RECOMMEND:
                recommendListener.appendQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionPage.class));
                break;
            // The fallback list also arrives as a QuestionsBean and is shown with a header by the
            // list view.
            case TAG_FAST_ONLOOKERS:
                listListener.showHeadQuestions(JSON.parseObject(jsonObject.getString("data"), QuestionsBean.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        super.onFailed(ret, msg);
        // Only reload failures reach the view, through showError; other failures are left to
        // BaseRequestCallback.
        switch (requestName) {
            case TAG_RELOAD_QUESTIONS:
                listListener.showError(msg);
                break;

            default:
                break;
        }
    }
}
