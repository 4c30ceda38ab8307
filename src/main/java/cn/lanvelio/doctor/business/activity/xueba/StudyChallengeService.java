/*
 * Builds the server requests for the study challenge: challenge info, the per-season question
 * list, the attended list and the previous season's result. Each method names the endpoint, fills
 * params with chained put calls ending in build, and passes them to sendService with the caller's
 * callback.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class StudyChallengeService extends RequestManager{
    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static StudyChallengeService getInstance(){
        return new StudyChallengeService();
    }

    /**
     * 请求竞赛基本信息
     */
    public void loadQuestionnaireInfo(Long activityId, ServiceCallback serviceCallback) {
        RequestParams mRequestParams = new RequestParams("doctor.questionnaire.info");
        mRequestParams.params.put("activityId", activityId).build();
        sendService(mRequestParams, serviceCallback);
    }

    /**
     * 请求tab列表
     */
    public void loadQuestionnaireList(StudyTabBean tabBean, ServiceCallback serviceCallback) {
        RequestParams mRequestParams = new RequestParams("doctor.questionnaire.list");
        // attend is 0 here. isCurrent is 0 for tab position 0 and 1 for any other position, so the
        // previous-season tab sends 1.
        mRequestParams.params.put("activityId", tabBean.activityId).put("startTime", (Object) tabBean.startTime).put("endTime", (Object) tabBean.endTime)
                .put("attend", 0).put("isCurrent", tabBean.position == 0 ? 0 : 1).build();
        sendService(mRequestParams, serviceCallback);
    }

    /**
     * 请求参与过的答题列表
     */
    public void loadAttendedQuestionnaires(long activityId, String startTime, String endTime, ServiceCallback serviceCallback) {
        RequestParams mRequestParams = new RequestParams("doctor.questionnaire.list");
        // Same endpoint as the tab list, but with attend set to 1 and no isCurrent.
        mRequestParams.params.put("activityId", activityId).put("startTime", (Object) startTime).put("endTime", (Object) endTime)
                .put("attend", 1).build();
        sendService(mRequestParams, serviceCallback);
    }

    /**
     * 请求结算结果(战报)
     */
    public void loadQuestionnaireResult(StudyChallengeBean bean, ServiceCallback serviceCallback) {
        RequestParams mRequestParams = new RequestParams("doctor.questionnaire.result");
        // Always uses the previous season's bounds, under the keys startData and endData.
        mRequestParams.params.put("activityId", bean.activityId)
                            .put("startData", (Object) bean.lastStartTime)
                            .put("endData", (Object) bean.lastEndTime).build();
        sendService(mRequestParams, serviceCallback);
    }
}
