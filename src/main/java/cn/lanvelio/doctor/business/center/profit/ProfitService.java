/*
 * Builds the network requests for the profit screens and several other user-center endpoints.
 * Every method follows the same order. It creates RequestParams with a method name, adds that
 * call's business parameters, appends auth parameters and hands the request to the inherited
 * sendService with the caller's callback. The one exception is getUserInfoByKey, which does not
 * call addAuthParams. The class has no fields, so callers create a new instance wherever they need
 * one.
 */
package cn.lanvelio.doctor.business.center.profit;

import cn.lanvelio.doctor.business.center.answer.AnswerListRequest;
import cn.lanvelio.doctor.business.center.profit.search.ProfitSearchParams;
import cn.lanvelio.doctor.business.center.request.CenterRequestBean;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Has no state of its own; all transport comes from RequestManager.sendService.
 */
public class ProfitService extends RequestManager {

    /**
     * Sends only the auth parameters, with no paging or filters.
     */
    public void getMyEarnings(ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.studio.myEarnings");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * @param pageNum 页码
     * @param callback
     */
    public void getEarningsSummary(int pageNum, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.studio.earningsSummary");
        // The page size is fixed at 20 whatever the caller shows. pageNum is the page to fetch,
        // and CumulativePresenter passes 1 for the first page and refresh.
        params.params.addParam("pageNum",pageNum).addParam("pageSize", 20).addAuthParams();
        sendService(params, callback);
    }

    /**
     *  获取收益记录
     * @param requestBean 请求bean
     * @param callback
     */
    public void getEarningsRecords(ProfitSearchParams requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.studio.earningsRecords");
        params.params.addParam("pageSize",requestBean.pageSize);
        // nextId works as a cursor. Zero or negative values leave it out, so the first page is
        // requested without one.
        if(requestBean.nextId > 0){
            params.params.addParam("nextId",requestBean.nextId);
        }
        // The literal keyword "-100" suppresses the reason filter. Any other value is sent as
        // "reason". A null keyword is not excluded here and is passed to addParam as it is.
        if (!"-100".equals(requestBean.keyword)) {
            params.params.addParam("reason", requestBean.keyword);
        }
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     *  按起止日期获取收益记录
     * @param requestBean 请求bean
     * @param callback
     */
    public void getEarningsRecordsByDate(ProfitSearchParams requestBean, ServiceCallback callback){
        // Uses the same endpoint as getEarningsRecords, but filters by a date range instead of a
        // reason.
        RequestParams params = new RequestParams("doctor.studio.earningsRecords");
        params.params.addParam("pageSize",requestBean.pageSize);
        if(requestBean.nextId > 0){
            params.params.addParam("nextId",requestBean.nextId);
        }
        // Both dates must be non-empty. If either one is empty, neither is sent and the records
        // come back without a date filter.
        if (!StringUtils.isEmpty(requestBean.startTime) && !StringUtils.isEmpty(requestBean.endTime)) {
            params.params.addParam("startDate", requestBean.startTime);
            params.params.addParam("endDate", requestBean.endTime);
        }
        params.params.addAuthParams();
        sendService(params, callback);
    }
    /**
     *  获取type的map
     */
    public void getDictType(String type,ServiceCallback callback){
        // ProfitTypeRequest calls this and reads the "earningsTypes" field from the response.
        RequestParams params = new RequestParams("doctor.type.dict");
        params.params.addParam("type",type);
        params.params.addAuthParams();
        sendService(params, callback);
    }
    
    /**
     * @param requestBean 请求bean
     * @param callback
     */
    public void getMycList(BasePageBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.myc.list");
        // Paging comes entirely from the bean. Nothing is fixed here, unlike getEarningsSummary.
        params.params.addParam("pageSize",requestBean.getPageSize()).addParam("pageNum",requestBean.getPageNum()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * @param requestBean 请求bean
     * @param callback
     */
    public void getMyqList(BasePageBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.myq.list");
        params.params.addParam("pageSize",requestBean.getPageSize()).addParam("pageNum",requestBean.getPageNum()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * @param requestBean 请求bean
     * @param callback
     */
    public void getColleges(CenterRequestBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.center.colleges");
        // The bean's keyword field is sent as docOpenId.
        params.params.addParam("docOpenId",requestBean.getKeyword()).addParam("pageNum",requestBean.getPageNum()).addParam("pageSize",requestBean.getPageSize()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 修改密码
     * @param originalPwd 原密码
     * @param newPwd 新密码
     * @param callback
     */
    public void updatePassword(String originalPwd, String newPwd, ServiceCallback callback){
        // If either password is empty, no request is sent and the callback is never called. The
        // caller gets neither success nor failure.
        if (!StringUtils.isEmpty(originalPwd) && !StringUtils.isEmpty(newPwd)) {
            RequestParams params = new RequestParams("doctor.usercenter.updatePassword");
            params.params.addParam("originalPwd", originalPwd).addParam("newPwd", newPwd).addAuthParams();
            sendService(params, callback);
        }
    }


    /**
     * 个人信息盒
     * @param requestBean 请求bean
     * @param callback
     */
    public void getOwnerMsg(BasePageBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.usercenter.ownerMsg");
        params.params.addParam("pageNum",requestBean.getPageNum()).addParam("pageSize",requestBean.getPageSize()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 系统消息
     * @param requestBean 请求bean
     * @param callback
     */
    public void getSysMsg(BasePageBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.usercenter.sysMsg");
        params.params.addParam("pageNum",requestBean.getPageNum()).addParam("pageSize",requestBean.getPageSize()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * Sends with a null callback, so the result is ignored. Ids of zero or below send nothing.
     */
    public void markMessageRead(long id){
        if(id > 0) {
            RequestParams params = new RequestParams("doctor.message.readMessage");
            params.params.addParam("id", id).addAuthParams();
            sendService(params, null);
        }
    }

    /**
     * 活动列表
     * @param requestBean 请求bean
     * @param callback
     */
    public void getActivityList(BasePageBean requestBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.activity.list");
        params.params.addParam("pageNum",requestBean.getPageNum()).addParam("pageSize",requestBean.getPageSize()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 反馈信息
     * @param params 反馈信息
     * @param callback
     */
    public void addFeedback(String params, ArrayList<String> urls, ServiceCallback callback){
        RequestParams request = new RequestParams("doctor.feedback.add");
        // addParam returns the SignedParams it was called on. The method keeps that reference so
        // the optional images and the auth parameters go onto the same request.
        RequestParams.SignedParams signedParams = request.params.addParam("content",params);
        // Image URLs are sent as a JSON array only when the list is non-null and non-empty.
        // Otherwise the request carries only the content.
        if (null != urls && urls.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String url : urls) {
                jsonArray.put(url);
            }
            signedParams.addParam("imgs", jsonArray);
        }
        signedParams.addAuthParams();
        sendService(request, callback);
    }

    public void getTopics(AnswerListRequest answerRequest, ServiceCallback callback) {
        RequestParams request = new RequestParams("doctor.q.topics");
        // The page number is taken from getPageIndex.
        request.params.addParam("docOpenId", answerRequest.getDocOpenId()).addParam("pageNum",answerRequest.getPageIndex()).addParam("pageSize",answerRequest.getPageSize());
        request.params.addAuthParams();
        sendService(request, callback);
    }

    public void getUserInfo(ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.usercenter.getInfo");
        params.params.addAuthParams();
        sendService(params, callback);
    }
    /**
     * Uses the same endpoint as getUserInfo, but the caller chooses the parameter name. It adds
     * the key and value with put and build, not addAuthParams.
     */
    public void getUserInfoByKey(String docOpenIdkey, String docOpenIdValue, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.usercenter.getInfo");
        // Sends the given key and value, signed like the other requests.
        params.params.put(docOpenIdkey,docOpenIdValue).build();
        sendService(params, callback);
    }
    public void setConf(String value, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.set.conf");
        // Uses type 0, the same value getConf reads, so the two calls address the same setting.
        params.params.addParam("type",0).addParam("val",value).addAuthParams();
        sendService(params, callback);
    }
    public void getConf(ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.get.conf");
        params.params.addParam("type",0).addAuthParams();
        sendService(params, callback);
    }

    public void getOrgList(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.org.list");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    public void setOrgs(List<Organization> mOrgs, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.org.set");
        // Only each organization's id is sent. A null or empty list leaves out the "orgs"
        // parameter entirely instead of sending an empty array.
        if (mOrgs != null && mOrgs.size() > 0){
            JSONArray orgs = new JSONArray();
            for (Organization advert: mOrgs) {
                orgs.put(advert.getId());
            }
            params.params.addParam("orgs",orgs);
        }
        params.params.addAuthParams();
        sendService(params, callback);
    }

    public void getCollegeCourses(long nextId,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.college.getCollegeCourses");
        // A nextId of 0 is left out, which requests the first page.
        if(nextId != 0) {
            params.params.addParam("nextId", nextId);
        }
        params.params.addAuthParams();
        sendService(params,callback);
    }

    public void getNewsDetail(String courseOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.college.getNewsDetail");
        params.params.addParam("courseOpenId",courseOpenId).addParam("adId","123");
        params.params.addAuthParams();
        sendService(params,callback);
    }

    public void getRedBag(ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.wechat.redBag");
        params.params.addAuthParams();
        sendService(params,callback);
    }

    public void getHongbao(long redBagId, ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.wechat.getHongbao");
        params.params.addParam("redBagId",redBagId);
        params.params.addAuthParams();
        sendService(params,callback);
    }

    public void markFamilyMsgRead(long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.msgRead");
        // Unlike markMessageRead, this sends any id, including zero or negative, and reports the
        // result to the callback.
        params.params.addParam("id",id);
        params.params.addAuthParams();
        sendService(params,callback);
    }



}
