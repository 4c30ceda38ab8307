/*
 * Starts order requests through OrderService with itself as the callback, and turns each callback
 * stage into an EventBus event. The requestType fixed at construction picks which event each stage
 * builds, so it has to match the request method used. The type codes are compared as literal
 * numbers. Subscribers tell stages apart by ret: onStart posts 4, failures pass on the server code
 * and message, 9732 success posts 0, and the other success events set no ret.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import cn.lanvelio.doctor.business.model.order.InvoiceDetail;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.business.yigepay.order.OrderService;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OrderRequestCallback implements ServiceCallback {

    /**
     * Chooses the switch branch in all three callbacks; a value that matches no case makes the
     * callbacks post nothing.
     */
    private int requestType;

    public OrderRequestCallback(int type) {
        super();
        requestType = type;
    }

    /**
     * 请求订单详情
     *
     * @param orderId
     */
    public void fetchOrderDetail(String orderId) {
        // Each call builds a fresh OrderService. Results come back to this instance and are sorted
        // only by requestType.
        new OrderService().requestOrderDetail(orderId, this);
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    public void deleteOrder(String orderId) {
        new OrderService().requestDeleteOrder(orderId, this);
    }

    /**
     * 取消订单
     *
     * @param orderId
     */
    public void cancelOrder(String orderId) {
        new OrderService().requestCancelOrder(orderId, this);
    }

    /**
     * 提交订单
     */
    public void submitOrder(InvoiceDetail obj) {
        new OrderService().requestAddInvoice(obj, this);
    }

    @Override
    public void onStart() {
        // 9734 has no case here, so that type posts no start event.
        switch (requestType) {
            // 订单详情
            case 9730:
                OrderDetailResultEvent orderDetaillEvent = new OrderDetailResultEvent();
                orderDetaillEvent.setRet(4);
                EventBus.getDefault().post(orderDetaillEvent);
                break;
            // 删除订单
            case 9733:
                OrderDeleteResultEvent orderDeleteEvent = new OrderDeleteResultEvent();
                // Among start events, only this one and the 9732 event set a page flag; the detail
                // start event carries only ret.
                orderDeleteEvent.setPageFlag(requestType);
                orderDeleteEvent.setRet(4);
                EventBus.getDefault().post(orderDeleteEvent);
                break;

            /**
             * 提交订单
             */
            case 9732:
                BaseResultEvent orderMsgResultEvent = new BaseResultEvent();
                orderMsgResultEvent.setPageFlag(9732);
                orderMsgResultEvent.setRet(4);
                EventBus.getDefault().post(orderMsgResultEvent);
                break;


            default:
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        Object object = null;
        try {
            switch (requestType) {
                // 订单详情
                case 9730:
                    // Throws if "data" is missing or is not an object; the catch below swallows
                    // that, so no detail event is posted.
                    object = response.getJSONObject("data");
                    OrderDetailBean order = JSON.parseObject(object.toString(), OrderDetailBean.class);
                    OrderDetailResultEvent orderDetaillEvent = new OrderDetailResultEvent();
                    orderDetaillEvent.setOrder(order);
                    EventBus.getDefault().post(orderDetaillEvent);
                    break;

                case 9733:
                case 9734:
                    // Delete and 9734 share this path: the "data" value is taken as the order id.
                    String orderId = response.getString("data");
                    OrderDeleteResultEvent orderDeleteEvent = new OrderDeleteResultEvent();
                    orderDeleteEvent.setOrderId(orderId);
                    EventBus.getDefault().post(orderDeleteEvent);
                    break;

                /**
                 * 提交订单
                 */
                case 9732:
                    BaseResultEvent orderMsgResultEvent = new BaseResultEvent();
                    orderMsgResultEvent.setPageFlag(9732);
                    orderMsgResultEvent.setRet(0);
                    EventBus.getDefault().post(orderMsgResultEvent);
                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Failure events copy code into ret; for 9732 the page flag is set again so subscribers
        // can match it.
        switch (requestType) {
            // 订单详情
            case 9730:
                OrderDetailResultEvent orderDetailResultEvent = new OrderDetailResultEvent();
                orderDetailResultEvent.setMsg(msg);
                orderDetailResultEvent.setRet(code);
                EventBus.getDefault().post(orderDetailResultEvent);
                break;

            case 9733:
            case 9734:
                OrderDeleteResultEvent orderDeleteResultEvent = new OrderDeleteResultEvent();
                orderDeleteResultEvent.setMsg(msg);
                orderDeleteResultEvent.setRet(code);
                EventBus.getDefault().post(orderDeleteResultEvent);
                break;

            /**
             * 提交订单
             */
            case 9732:
                BaseResultEvent orderMsgResultEvent = new BaseResultEvent();
                orderMsgResultEvent.setPageFlag(9732);
                orderMsgResultEvent.setMsg(msg);
                orderMsgResultEvent.setRet(code);
                EventBus.getDefault().post(orderMsgResultEvent);
                break;


            default:
                break;
        }
    }
}
