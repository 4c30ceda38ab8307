/*
 * Builds and sends question-related service requests. Each method creates RequestParams with a
 * service method string, fills its params builder, calls build() and passes the result to the
 * inherited sendService with the caller's callback. Methods that take a params object first call
 * checkParams() and send nothing when it returns false. addQuestion and addFamilyQuestion both
 * target "doctor.q.add". The first identifies the question by doctor, open flag, course and
 * departments; the second by family id.
 */
package cn.lanvelio.doctor.business.question;

import cn.lanvelio.doctor.business.question.detail.QuestionDetailParams;
import cn.lanvelio.doctor.business.question.list.QuestionListParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：问医生API
 */
public class QuestionApi extends RequestManager {
    /**
     * Returns a fresh instance on each call; QuestionApi declares no fields of its own.
     */
    public static QuestionApi create() {
        return new QuestionApi();
    }

    /**
     * Sends page number, page size, query type and the list params' cursor id as qId.
     */
    public void queryQuestions(QuestionListParams questionListParams, ServiceCallback serviceCallback) {
        if (questionListParams.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.q.list");
            requestParams.params.put("pageNum", questionListParams.getPageIndex())
                    .put("pageSize", questionListParams.getPageSize())
                    .put("queryType", questionListParams.getType())
                    .put("qId", questionListParams.getCursorId())
                    .build();
            sendService(requestParams, serviceCallback);
        }
    }

    /**
     * Reuses the list params' cursor id as the id of the question to delete; nothing else is sent.
     */
    public void deleteQuestion(QuestionListParams questionListParams, ServiceCallback serviceCallback) {
        if (questionListParams.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.q.del");
            requestParams.params.put("qId", questionListParams.getCursorId()).build();
            sendService(requestParams, serviceCallback);
        }
    }

    public void addQuestion(QuestionPublishParams questionPublishParams, ServiceCallback serviceCallback) {
        if (questionPublishParams.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.q.add");
            // A sex of -1 is the unset default in QuestionPublishParams, so patient sex, age and
            // arrival time are sent only once a sex has been chosen.
            if (questionPublishParams.getSex() == -1) {
                requestParams.params.put("content", questionPublishParams.getContent())
                        .put("toDocOpenId", questionPublishParams.getToDocOpenId())
                        .put("isOpen", questionPublishParams.getIsOpen())
                        .put("courseOpenId", questionPublishParams.getCourseOpenId());
            } else {
                // The date gets a midnight time appended, e.g. a value D is sent as "D 00:00:00".
                requestParams.params.put("content", questionPublishParams.getContent())
                        .put("toDocOpenId", questionPublishParams.getToDocOpenId())
                        .put("isOpen", questionPublishParams.getIsOpen())
                        .put("courseOpenId", questionPublishParams.getCourseOpenId())
                        .put("sex", questionPublishParams.getSex())
                        .put("age", questionPublishParams.getAge())
                        .put("enterHosTime", questionPublishParams.getEnterHosTime() + " 00:00:00");
            }

            // Department ids go on every addQuestion request, whichever sex branch ran.
            requestParams.params.put("deptIds", questionPublishParams.getDeptIds());
            // Only a positive parentId marks a follow-up question; the default 0 leaves the key
            // out.
            if (questionPublishParams.getParentId() > 0) {
                requestParams.params.put("parentId", questionPublishParams.getParentId());
            }
            // Image URLs are copied into an org.json JSONArray; a null or empty list leaves "imgs"
            // out entirely.
            if (questionPublishParams.getImages() != null && questionPublishParams.getImages().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String imageUrl : questionPublishParams.getImages()) {
                    jsonArray.put(imageUrl);
                }
                requestParams.params.put("imgs", jsonArray);
            }
            //拓展功能字段
            if(questionPublishParams.getExtendList() != null){
                // The extension list is serialised with fastjson and parsed back into an org.json
                // JSONArray, the same array type used for imgs. If parsing throws, the trace is
                // printed and the request goes out without exList.
                String str = JSON.toJSONString(questionPublishParams.getExtendList().getList());
                try {
                    JSONArray exArray = new JSONArray(str);
                    requestParams.params.put("exList", exArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // build() is called once here, after every conditional key has been added.
            requestParams.params.build();
            sendService(requestParams, serviceCallback);
        }
    }

    /**
     * Family variant of addQuestion: it uses the same service but sends familyId in place of the
     * doctor, open flag, course and department fields. Sex, age, time, parentId, images and
     * extensions follow the same rules as addQuestion.
     */
    public void addFamilyQuestion(QuestionPublishParams questionPublishParams, ServiceCallback serviceCallback) {
        if (questionPublishParams.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.q.add");
            if (questionPublishParams.getSex() == -1) {
                requestParams.params.put("content", questionPublishParams.getContent());
            } else {
                requestParams.params.put("content", questionPublishParams.getContent())
                        .put("sex", questionPublishParams.getSex())
                        .put("age", questionPublishParams.getAge())
                        .put("enterHosTime", questionPublishParams.getEnterHosTime() + " 00:00:00");
            }
            requestParams.params.put("familyId", questionPublishParams.getFamilyId());
            if (questionPublishParams.getParentId() > 0) {
                requestParams.params.put("parentId", questionPublishParams.getParentId());
            }
            if (questionPublishParams.getImages() != null && questionPublishParams.getImages().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String imageUrl : questionPublishParams.getImages()) {
                    jsonArray.put(imageUrl);
                }
                requestParams.params.put("imgs", jsonArray);
            }
            //拓展功能字段
            if(questionPublishParams.getExtendList() != null){
                String str = JSON.toJSONString(questionPublishParams.getExtendList().getList());
                try {
                    JSONArray exArray = new JSONArray(str);
                    requestParams.params.put("exList", exArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            requestParams.params.build();
            sendService(requestParams, serviceCallback);
        }
    }

    public void getQuestionTypes(ServiceCallback serviceCallback) {
        // Takes no parameters; only the method name is sent.
        RequestParams requestParams = new RequestParams("doctor.qe.types");
        requestParams.params.build();
        sendService(requestParams, serviceCallback);
    }

    public void getQuestion(QuestionDetailParams questionDetailParams, ServiceCallback serviceCallback) {
        if (questionDetailParams.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.q.get");
            // Sends the detail params' key as qId.
            requestParams.params.put("qId", questionDetailParams.getKey()).build();
            sendService(requestParams, serviceCallback);
        }
    }

    public void endFamilyTask(QuestionDetailParams questionDetailParams, ServiceCallback serviceCallback) {
        if(questionDetailParams.checkParams()) {
            // Sends the same qId as getQuestion, but to the family task-end service.
            RequestParams requestParams = new RequestParams("doctor.family.taskEnd");
            requestParams.params.put("qId",questionDetailParams.getKey()).build();
            sendService(requestParams,serviceCallback);
        }
    }

    public void getRecommendedDoctors(ServiceCallback serviceCallback) {
        // Takes no parameters; only the method name is sent.
        RequestParams requestParams = new RequestParams("doctor.q.recommonedDoctors");
        requestParams.params.build();
        sendService(requestParams, serviceCallback);
    }
}
