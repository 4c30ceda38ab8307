/*
 * Builds and sends the studio consultation requests. Each method names a service method string,
 * fills in its parameters, calls build on the parameter set, and passes the set with the caller's
 * callback to the inherited sendService. Results arrive only through the callback; nothing is
 * returned or stored here. The package-private methods serve the consultation list flow, while the
 * public ones open or end a single consultation and can be called from other packages.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 工作室咨询api
 */
public class ConsultationApi extends RequestManager {

    /**
     * 条件查询咨询列表
     *
     * @param pageNum  页码
     * @param callback 请求回调
     */
    void fetchConsultingList(int pageNum, ServiceCallback callback) {
        // Page size is fixed at 10 here, so the page number a caller passes counts in blocks of 10
        // records. The list callbacks start at page 1.
        RequestParams requestParams = new RequestParams("doctor.studio.consultingList");
        // Every method here calls build after its last put and before sendService.
        requestParams.params
                .put("pageNum", Integer.valueOf(pageNum))
                .put("pageSize", Integer.valueOf(10)).build();
        sendService(requestParams, callback);
    }

    /**
     * 删除咨询记录
     *
     * @param id       咨询记录唯一id
     * @param callback 请求回调
     */
    void deleteConsulting(long id, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.consultingDel");
        requestParams.params.put("id", Long.valueOf(id)).build();
        sendService(requestParams, callback);
    }

    /**
     * 标记消息已读
     *
     * @param id       咨询id
     * @param callback 请求回调
     */
    void markMessagesRead(long id, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.consultingmsgread");
        requestParams.params.put("id", Long.valueOf(id)).build();
        sendService(requestParams, callback);
    }

    /**
     * 获取缺省的申请信息页面
     *
     * @param callback 请求回调
     */
    void fetchUnapplyPage(ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.unApplyPage");
        // No parameters are added, but build is still called before sending, as in every other
        // method.
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 提交工作室申请
     *
     * @param applyDataBean 申请资料
     * @param callback      回调
     */
    void submitApply(ApplyDataBean applyDataBean, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.apply");
        // fastjson converts the bean into a JSON object, and its keys are copied as request
        // parameters. The bean's property names are therefore the parameter names the service
        // receives.
        JSONObject jsonObj = (JSONObject) JSON.toJSON(applyDataBean);
        requestParams.params.putAll(jsonObj).build();
        sendService(requestParams, callback);
    }

    /**
     * 发起咨询
     *
     * @param studioId        工作室studioId，仅在studioDocOpenId为空时提交
     * @param type            类型
     * @param toOpenId        对方openId
     * @param studioDocOpenId 工作室医师openId
     * @param callback        请求回调
     */
    public void fetchConsultingPage(long studioId, int type, String toOpenId, String studioDocOpenId, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.consultingpage");
        // The (Object) cast selects put's Object overload for a String value.
        requestParams.params.put("type", Integer.valueOf(type)).put("toOpenId", (Object) toOpenId);
        // TextUtils.isEmpty treats null and the empty string alike, so either one sends studioId.
        // Any non-empty studioDocOpenId is sent in place of studioId, never alongside it.
        if (TextUtils.isEmpty(studioDocOpenId)) {
            requestParams.params.put("studioId", Long.valueOf(studioId));
        } else {
            requestParams.params.put("studioDocOpenId", (Object) studioDocOpenId);
        }
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 发起咨询
     *
     * @param toOpenId 对方openId
     * @param callback 请求回调
     */
    public void fetchConsultingPageByOpenId(String toOpenId, ServiceCallback callback) {
        // Uses the same service method as fetchConsultingPage but sends only toOpenId, with no
        // type, studioId or studioDocOpenId.
        RequestParams requestParams = new RequestParams("doctor.studio.consultingpage");
        requestParams.params.put("toOpenId", (Object) toOpenId).build();
        sendService(requestParams, callback);
    }

    /**
     * 结束咨询
     *
     * @param id       工作室咨询id
     * @param callback 请求回调
     */
    public void finishConsulting(long id, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.consultingFinish");
        requestParams.params.put("id", Long.valueOf(id)).build();
        sendService(requestParams, callback);
    }
}
