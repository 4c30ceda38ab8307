/*
 * Builds one request per order operation, each naming a doctor.order method. Every method follows
 * the same steps: fill the parameters, call build, then hand the request and the caller's callback
 * to the inherited sendService. Replies reach the callback, such as OrderCallback, and not this
 * class.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.order.InvoiceDetail;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSONObject;

public class OrderService extends RequestManager {

    public void requestOrderList(BasePageBean pageParams, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.list");
        // Page number and size come from the paging bean, so the caller decides which page is
        // fetched.
        params.params.put("pageNum", pageParams.getPageNum());
        params.params.put("pageSize", pageParams.getPageSize());
        // build runs after every parameter is put and before sending.
        params.params.build();
        sendService(params, callback);
    }

    public void requestOrderDetail(String orderOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.detail");
        // The cast to Object selects the put overload that takes an Object.
        params.params.put("orderOpenId", (Object) orderOpenId);
        params.params.build();
        sendService(params, callback);
    }

    public void requestDeleteOrder(String orderOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.delete");
        params.params.put("orderOpenId", (Object) orderOpenId);
        params.params.build();
        sendService(params, callback);
    }

    public void requestCancelOrder(String orderOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.cancel");
        params.params.put("orderOpenId", (Object) orderOpenId);
        params.params.build();
        sendService(params, callback);
    }


    public void requestAddInvoice(InvoiceDetail invoiceDetail,  ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.invoiceAdd");
        // fastjson converts the bean into a JSONObject of its properties. putAll then copies each
        // property in as its own top-level request parameter.
        JSONObject json = (JSONObject)JSONObject.toJSON(invoiceDetail);
        params.params.putAll(json);
        params.params.build();
        sendService(params, callback);
    }

    public void requestGenerateOrder(String entityType, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.generate");
        // The value passed as entityType is sent under the key orderNo.
        params.params.put("orderNo", (Object) entityType);
        params.params.build();
        sendService(params, callback);
    }




}
