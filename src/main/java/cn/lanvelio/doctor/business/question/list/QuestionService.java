package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;

class QuestionService extends RequestManager {

    /**
     * The tab's pageFlag is sent as titleType. Every list page holds 10 items.
     */
    void requestQuestions(int pageFlag, int direction, long nextId, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.list");
        params.body.add("pageSize", 10).add("titleType", pageFlag).add("direction", direction).add("nextId", nextId)
                .commit();
        sendService(params, serviceCallback);
    }

    void requestMoreQuestions(int pageFlag, int direction, long nextId, long timestamp, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.list");
        params.body.add("pageSize", 10).add("titleType", pageFlag).add("direction", direction).add
                ("nextId", nextId).add("timestamp", timestamp).commit();
        sendService(params, serviceCallback);
    }

    void requestRecommend(ArrayList<String> ids, ServiceCallback serviceCallback) {
        JSONArray array = new JSONArray();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                array.put(id);
            }
        }
        RequestParams params = new RequestParams("doctor.topic.recommend");
        // ids is null for the first page and for refresh; when loading more it holds the ids
        // already shown.
        params.body.add("id", ids).commit();
        sendService(params, serviceCallback);
    }

    void praiseQuestion(long id, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.praise.add");
        params.body.add("type", 0).add("refId", id).commit();
        sendService(params, serviceCallback);
    }

    void requestFastOnlookers(ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.fastonlookers");
        // The fast-onlookers fallback asks for 20 items at once, unlike the 10 per list page.
        params.body.add("pageSize", 20).commit();
        sendService(params, serviceCallback);
    }
}
