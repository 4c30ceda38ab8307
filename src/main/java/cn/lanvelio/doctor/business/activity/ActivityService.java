/*
 * Wraps the doctor activity, banner, label and case list endpoints as request builders: every
 * method creates a RequestParams named after a server method, fills its params map, calls build(),
 * and hands it to the inherited sendService with the caller's callback. The methods share no
 * state, so they can be called in any order. Activity paging comes from a BasePageBean and case
 * paging from CaseListParams.
 */
package cn.lanvelio.doctor.business.activity;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseListParams;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ActivityService extends RequestManager {

    /**
     * 读取活动列表
     */
    public void loadActivityList(BasePageBean basePageBean, ServiceCallback serviceCallback){
        RequestParams params = new RequestParams("doctor.activity.list");
        params.params.put("pageNum",basePageBean.getPageNum()).put("pageSize",basePageBean.getPageSize()).build();
        sendService(params,serviceCallback);
    }

    public void loadNewsDetail(String openId, ServiceCallback serviceCallback){
        RequestParams params = new RequestParams("doctor.college.getNewsDetail");
        params.params.put("courseOpenId",openId);
        params.params.build();
        sendService(params,serviceCallback);
    }

    /**
     * 读取病例列表
     */
    public void loadCaseList(CaseListParams params, ServiceCallback serviceCallback){
        RequestParams paramRequest = new RequestParams("doctor.ctsc.list");
        // pageSize, the order value, the activity id and the ext id are always sent, the last
        // three under the server keys caseType, refActivityId and caseLabelId.
        paramRequest.params.put("pageSize", params.getPageSize()).put("caseType", params.getOrderBy()).put("refActivityId", params.getActivityId()).put("caseLabelId", params.getActivityExtId());
        // Sort types 1 and 2 page by page number. Any other value pages by cursor, and a nextId of
        // 0 or less sends no cursor at all.
        if (params.getSortType() == 1 || params.getSortType() == 2) {
            paramRequest.params.put("searchType", params.getSortType());
            paramRequest.params.put("pageNum", params.getPageNum());
        } else {
            if (params.getNextId() > 0) {
                paramRequest.params.put("nextId", params.getNextId());
            }
        }
        // TextUtils.isEmpty is true for both null and "", so a blank search sends no kw key.
        if (!TextUtils.isEmpty(params.getKeyword())) {
            paramRequest.params.put("kw", params.getKeyword());
        }
        paramRequest.params.build();
        sendService(paramRequest, serviceCallback);
    }

    /**
     * 根据活动id拉取banner列表
     */
    public void loadBannerList(long activityId, ServiceCallback serviceCallback){
        RequestParams params = new RequestParams("doctor.activityBanner.list");
        params.params.put("refActivityId",activityId);
        params.params.build();
        sendService(params,serviceCallback);
    }

    /**
     * 拉取标签列表
     */
    public void loadCaseLabelList(String refActivityId, ServiceCallback serviceCallback){
        RequestParams params = new RequestParams("doctor.caseLabel.list");
        params.params.put("type", refActivityId);
        params.params.build();
        sendService(params,serviceCallback);
    }

    /**
     * 记录banner的浏览次数，id是banner的id
     */
    public void addBannerBrowseNum(long id){
        RequestParams params = new RequestParams("doctor.activityBanner.browseNumAdd");
        params.params.put("id",id).build();
        // null is passed as the callback, so nothing here is told whether the count was recorded.
        sendService(params,null);
    }

}
