/*
 * Sends order requests through OrderService and turns the replies into EventBus events. The
 * pageType fixed at construction decides what each reply becomes: 9729 for list results, 9730 for
 * a detail bean, 9731 for a delete result, and 9736 or 9737 for pre-order results. Each callback
 * checks only pageType and never which request was sent, so the caller must pair the constructor
 * flag with the matching load or delete method. onStart posts a loading event with ret 4.
 * onSuccess posts parsed data with ret 0, or ret 5 for an empty list. onFailed posts the server
 * error code and message.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.order.OrderListResultEvent;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.business.model.pay.PreOrderResult;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderListEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OrderCallback implements ServiceCallback {

    /**
     * Selects the event type for every callback. The value never changes after construction.
     */
    private int pageType;
    /**
     * Set only by deleteOrder and read only by the 9731 success branch. That branch needs
     * deleteOrder to have been called first, so this value is not null when it is compared.
     */
    private String orderOpenId;

    public OrderCallback(int pageType) {
        this.pageType = pageType;
    }

    public void loadOrderList(BasePageBean pageParams) {
        // Each call creates a new service and passes this object as its callback.
        OrderService orderService =  new OrderService();
        orderService.requestOrderList(pageParams, this);
    }

    /**
     * Sends the given order number. The reply is handled by whichever pageType this callback was
     * built with.
     */
    public void generateOrder(String orderNo) {
        OrderService orderService =  new OrderService();
        orderService.requestGenerateOrder(orderNo, this);
    }

    public void loadOrderDetail (String orderOpenId) {
        OrderService orderService =  new OrderService();
        orderService.requestOrderDetail(orderOpenId, this);
    }


    public void deleteOrder(String orderOpenId) {
        OrderService orderService =  new OrderService();
        orderService.requestDeleteOrder(orderOpenId, this);
        // Stored so the delete reply can be matched against the id that was sent.
        this.orderOpenId = orderOpenId;
    }


    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Any parse or lookup exception is caught and printed here, so a malformed reply posts no
        // event and does not reach onFailed.
        try {
            switch (pageType) {
                case 9729:
                    OrderListResultEvent result = JSON.parseObject(
                            jsonObject.getString("data"),
                            OrderListResultEvent.class);
                    // An empty or missing list gets ret 5 instead of 0, so receivers can tell "no
                    // orders" from a filled page.
                    if (result.list != null && !result.list.isEmpty()) {
                        result.setRet(0);
                    } else {
                        result.setRet(5);
                    }
                    EventBus.getDefault().post(result);
                    break;
                // Detail (9730) has no branch in onStart or onFailed. Only a successful reply
                // produces an OrderDetailBean.
                case 9730:
                    OrderDetailBean order = JSON.parseObject(jsonObject.getString("data"), OrderDetailBean.class);
                    EventBus.getDefault().post(order);
                    break;
                case 9731:
                    // optString returns an empty string for a missing key. A reply without the id
                    // therefore fails the equals test and posts nothing.
                    String orderOpenId = jsonObject.getJSONObject("data").optString("orderOpenId");
                    if (orderOpenId != null && this.orderOpenId.equals(orderOpenId)) {
                        OrderListEvent event = new OrderListEvent();
                        event.setRet(0);
                        // selected true marks a confirmed delete. The failure path posts the same
                        // event type with selected false.
                        event.selected = true;
                        EventBus.getDefault().post(event);
                    }
                    break;
                case 9736:
                    PreOrderResult preOrderResult = JSON.parseObject(jsonObject.getString("data"), PreOrderResult.class);
                    // Page flag and ret are set only when the parse gives an object. Receivers
                    // tell 9736 and 9737 replies apart by that page flag.
                    if (preOrderResult != null) {
                        preOrderResult.setPageFlag(9736);
                        preOrderResult.setRet(0);
                    }
                    EventBus.getDefault().post(preOrderResult);
                    break;
                case 9737:
                    PreOrderResult preOrderResult1 = JSON.parseObject(jsonObject.getString("data"), PreOrderResult.class);
                    if (preOrderResult1 != null) {
                        preOrderResult1.setPageFlag(9737);
                        preOrderResult1.setRet(0);
                    }
                    EventBus.getDefault().post(preOrderResult1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int realErrorCode, String msg) {
        switch (pageType) {
            case 9729:
                OrderListResultEvent failEvent = new OrderListResultEvent();
                failEvent.setRet(realErrorCode);
                failEvent.setMsg(msg);
                EventBus.getDefault().post(failEvent);
                break;
            case 9731:
                OrderListEvent event = new OrderListEvent();
                event.setRet(realErrorCode);
                event.setMsg(msg);
                event.selected = false;
                EventBus.getDefault().post(event);
                break;
            case 9736:
                PreOrderResult preOrderResult = new PreOrderResult();
                preOrderResult.setRet(realErrorCode);
                preOrderResult.setMsg(msg);
                preOrderResult.setPageFlag(9736);
                EventBus.getDefault().post(preOrderResult);
                break;
            case 9737:
                PreOrderResult preOrderResult1 = new PreOrderResult();
                preOrderResult1.setPageFlag(9737);
                preOrderResult1.setRet(realErrorCode);
                preOrderResult1.setMsg(msg);
                EventBus.getDefault().post(preOrderResult1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        switch (pageType) {
            case 9729:
                OrderListResultEvent loadingEvent = new OrderListResultEvent();
                loadingEvent.setRet(4);
                EventBus.getDefault().post(loadingEvent);
                break;
            case 9731:
                OrderListEvent loadingEvent1 = new OrderListEvent();
                loadingEvent1.setRet(4);
                EventBus.getDefault().post(loadingEvent1);
                break;
            case 9736:
                PreOrderResult preOrderResult = new PreOrderResult();
                preOrderResult.setRet(4);
                preOrderResult.setPageFlag(9736);
                EventBus.getDefault().post(preOrderResult);
                break;
            case 9737:
                PreOrderResult preOrderResult1 = new PreOrderResult();
                preOrderResult1.setPageFlag(9737);
                preOrderResult1.setRet(4);
                EventBus.getDefault().post(preOrderResult1);
                break;
            default:
                break;
        }
    }
}
