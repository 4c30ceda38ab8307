/*
 * Builds one request per order operation and hands it to the inherited sendService together with
 * the caller's ServiceCallback. Each method names the remote method in a new RequestParams, fills
 * its params with the call's fields, and calls build() on them as its last edit before sending. No
 * state is kept between calls, and the reply reaches the caller only through the callback.
 */
package cn.lanvelio.doctor.business.yigepay;

import cn.lanvelio.doctor.business.model.pay.Order;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderService extends RequestManager {

    public void getInvoiceConfig(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.getInvoiceConfig");
        params.params.build();
        sendService(params, callback);
    }

    public void preOrder(String gcode, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.pre");
        params.params.put("gcode", (Object) gcode);
        params.params.build();
        sendService(params, callback);
    }

    /**
     * Example: a list ["A1","B2"] is turned by fastjson into a JSON string and re-parsed into an
     * org.json JSONArray of two entries, stored under gCodes. A null or empty list leaves gCodes
     * out, while type is sent in every case.
     */
    public void queryCoupons(ArrayList<String> gcode, int type, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.coupon");
        if (gcode != null && !gcode.isEmpty()) {
            String jstring = JSON.toJSONString(gcode);
            try {
                // If the re-parse throws, the exception is printed and the request still goes out
                // without gCodes.
                JSONArray array = new JSONArray(jstring);
                params.params.put("gCodes", array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.params.put("type", Integer.valueOf(type));
        params.params.build();
        sendService(params, callback);
    }

    public void generateOrder(Order order, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.generate");
        // fastjson turns the Order bean's properties into a JSONObject whose entries are all
        // copied into the params, so the request fields follow the Order's properties.
        JSONObject orderJSON = (JSONObject) JSONObject.toJSON(order);
        params.params.putAll(orderJSON);
        params.params.build();
        sendService(params, callback);
    }

    public void checkCoupon(String couponPgCode, String couponCode, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.checkCoupon");
        params.params.put("gcode", (Object) couponPgCode);
        params.params.put("couponNo", (Object) couponCode);
        params.params.build();

        sendService(params, callback);
    }

    public void queryPayResult(String orderNo, String payType, String tradeType, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.payresult");
        params.params.put("orderNo", (Object) orderNo);
        params.params.put("payType", (Object) payType);
        params.params.put("tradeType", (Object) tradeType);
        params.params.build();

        sendService(params, callback);
    }

    /**
     * 查询兑换次数
     */
    public void queryRedemptionLimit(String gcode, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.order.redemptionLimit");
        params.params.put("gcode", (Object) gcode).build();
        sendService(params, callback);
    }

}
