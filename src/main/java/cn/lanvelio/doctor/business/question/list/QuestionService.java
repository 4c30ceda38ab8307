/*
 * Builds RequestParams for the question-list, recommend, praise and fast-onlookers server methods,
 * and sends each one through RequestManager.sendService with the given callback.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;

class QuestionService extends RequestManager {

    void requestQuestions(int pageFlag, int direction, long nextId, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.list");
        // pageSize is fixed at 10; titleType carries the list's page flag, and nextId carries the
        // cursor, which is 0 for a first page.
        params.params.put("pageSize", 10).put("titleType", pageFlag).put("direction", direction).put("nextId", nextId)
                .build();
        sendService(params, serviceCallback);
    }

    void requestMoreQuestions(int pageFlag, int direction, long nextId, long timestamp, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.list");
        // Same method and fields as requestQuestions, plus the timestamp of the cursor item.
        params.params.put("pageSize", 10).put("titleType", pageFlag).put("direction", direction).put
                ("nextId", nextId).put("timestamp", timestamp).build();
        sendService(params, serviceCallback);
    }

    void requestRecommend(ArrayList<String> ids, ServiceCallback serviceCallback) {
        JSONArray array = new JSONArray();
        // A null or empty id list sends an empty JSON array.
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                array.put(id);
            }
        }
        RequestParams params = new RequestParams("doctor.topic.recommend");
        params.params.put("id", array).build();
        sendService(params, serviceCallback);
    }

    void praiseQuestion(long id, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.praise.add");
        // type is always 0 here, and refId is the id passed in by the caller.
        params.params.put("type", 0).put("refId", id).build();
        sendService(params, serviceCallback);
    }

    void requestFastOnlookers(ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.q.fastonlookers");
        // The fallback list asks for 20 items, unlike the 10 of the paged list.
        params.params.put("pageSize", 20).build();
        sendService(params, serviceCallback);
    }
}
