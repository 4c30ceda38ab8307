/*
 * Builds requests for the case endpoints and passes them to the inherited sendService with the
 * caller's callback. Each method names an endpoint, fills the parameter map through chained put
 * calls, calls build and then sends. The two detail methods send nothing when checkParams returns
 * false, so their callback is never invoked in that case.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.activity.tsp.casedetail.CaseDetailParams;
import cn.lanvelio.doctor.business.activity.tsp.casevote.CaseListParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class TspCaseService extends RequestManager {
    public void requestCaseList(CaseListParams caseListParams, ServiceCallback responseCallback) {
        RequestParams params = new RequestParams("doctor.ctsc.list");
        // The list is fetched as a single page, page 1 with a page size of 100, so entries beyond
        // the first 100 are not requested here.
        params.params.put("pageSize", 100)
                .put("caseType", (Object) caseListParams.caseType)
                .put("refActivityId", caseListParams.refActivityId)
                .put("searchType", caseListParams.type)
                .put("refActivityId", caseListParams.refActivityId)
                .put("phase", (Object) caseListParams.categoryCode)
                .put("pageNum", 1);
        // The keyword is sent only when non-empty; null or an empty string leaves kw out of the
        // request.
        if (!TextUtils.isEmpty(caseListParams.keyword))
            params.params.put("kw", (Object) caseListParams.keyword);
        params.params.build();
        sendService(params, responseCallback);
    }

    public void requestCaseDetail(CaseDetailParams caseDetailParams, ServiceCallback responseCallback) {
        if (caseDetailParams.checkParams()) {
            RequestParams params = new RequestParams("doctor.ctsc.detail");
            // The params object's keyword is sent as the case id, under "id" here and under
            // "caseId" for the comm detail endpoint below.
            String str = caseDetailParams.getKeyword();
            params.params.put("id", (Object) str).build();
            sendService(params, responseCallback);
        }
    }

    public void requestCaseCommDetail(CaseDetailParams caseDetailParams, ServiceCallback responseCallback) {
        if (caseDetailParams.checkParams()) {
            RequestParams params = new RequestParams("doctor.case.commDetail");
            String str = caseDetailParams.getKeyword();
            params.params.put("caseId", (Object) str).build();
            sendService(params, responseCallback);
        }
    }

    //点赞
    public void requestVote(long caseId, ServiceCallback responseCallback) {
        // The numeric case id goes out as "id"; VoteResultCallback.submitVote calls this with
        // itself as the callback.
        RequestParams params = new RequestParams("doctor.case.vote");
        params.params.put("id", caseId).build();
        sendService(params, responseCallback);
    }

    //抽奖
    public void requestVoteLottery(long caseId, ServiceCallback responseCallback) {
        // Same request shape as the vote call but for the lottery endpoint;
        // VoteAwardCallback.requestLottery routes here.
        RequestParams params = new RequestParams("doctor.case.voteLottery");
        params.params.put("id", caseId).build();
        sendService(params, responseCallback);
    }

}
