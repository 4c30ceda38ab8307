/*
 * Turns the replies to order requests into EventBus events for the order screens. The pageFlag
 * given to the constructor fixes which event type each callback builds for the handler's whole
 * life. onStart posts an event with ret 4 for most flags, onSuccess parses the data field and
 * posts ret 0, or ret 5 when nothing parsed, and onFailed posts the given code and message. Each
 * request method sends through a fresh OrderService with this handler as callback and does not
 * check that the request matches pageFlag.
 */
package cn.lanvelio.doctor.business.yigepay;

import cn.lanvelio.doctor.business.model.pay.CouponCheckResultEvent;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.business.model.pay.CouponResultEvent;
import cn.lanvelio.doctor.business.model.pay.InvoiceInfo;
import cn.lanvelio.doctor.business.model.pay.Order;
import cn.lanvelio.doctor.business.model.pay.PayResultCheckEvent;
import cn.lanvelio.doctor.business.model.pay.PreOrderResult;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 服务入口回调：1、处理返回的数据；2、发送数据到订单逻辑层.
 */
public class PayResponseHandler implements ServiceCallback {

    /**
     * Selects the branch in all three callbacks; a value matching no case makes every callback do
     * nothing.
     */
    private int pageFlag = 0;
    private String resultStatus;
    private String payType;

    /**
     * Used for requests whose reply needs no pay type; payType and resultStatus stay null.
     */
    public PayResponseHandler(int pageFlag) {
        this.pageFlag = pageFlag;
    }


    /**
     * Used for pay-result queries: payType and resultStatus are not read from the reply but
     * carried into the PayResultCheckEvent posted on success.
     */
    public PayResponseHandler(int pageFlag, String payType, String resultStatus) {
        this.pageFlag = pageFlag;
        this.payType = payType;
        this.resultStatus = resultStatus;
    }

    /**
     * Each request method creates its own OrderService and passes this handler, so the reply is
     * routed by pageFlag no matter which method was called.
     */
    public void getInvoiceConfig() {
        OrderService service = new OrderService();
        service.getInvoiceConfig(this);
    }

    public void preOrder(String gcode) {
        OrderService service = new OrderService();
        service.preOrder(gcode, this);
    }

    /**
     * The reply is handled under the pageFlag this handler was built with; for example, 9478 marks
     * every returned coupon as type 0.
     */
    public void queryCoupons(ArrayList<String> gcode, int type) {
        OrderService service = new OrderService();
        service.queryCoupons(gcode, type, this);
    }

    public void generateOrder(Order order) {
        OrderService service = new OrderService();
        service.generateOrder(order, this);
    }

    public void checkCoupon(String gcode, String couponCode) {
        OrderService service = new OrderService();
        service.checkCoupon(gcode, couponCode, this);
    }

    public void queryPayResult(String orderNo, String payType, String tradeType) {
        OrderService service = new OrderService();
        service.queryPayResult(orderNo, payType, tradeType, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Any exception inside the switch, such as a missing data field, is printed and ends the
        // call with no event posted and no log of the reply.
        try {
            switch (pageFlag) {

                // 获取发票配置信息
                case 9476:
                    InvoiceInfo invoiceInfo = JSON.parseObject(jsonObject.getString("data"), InvoiceInfo
                            .class);
                    // When parsing yields null, a new empty InvoiceInfo with ret 5 is posted
                    // instead, so a subscriber always receives an InvoiceInfo.
                    if (invoiceInfo != null) {
                        invoiceInfo.setRet(0);
                    } else {
                        invoiceInfo = new InvoiceInfo();
                        invoiceInfo.setRet(5);
                    }
                    EventBus.getDefault().post(invoiceInfo);

                    break;

                // 获取订单数据
                case 9480:
                    PreOrderResult preOrderResult = JSON.parseObject(jsonObject.getString("data"),
                            PreOrderResult.class);
                    if (preOrderResult != null) {
                        preOrderResult.setRet(0);
                    } else {
                        preOrderResult = new PreOrderResult();
                        preOrderResult.setRet(5);
                    }
                    EventBus.getDefault().post(preOrderResult);
                    // Only the success path posts a new LvDouBean after the pre-order result;
                    // onStart and onFailed do not.
                    EventBus.getDefault().post(new LvDouBean());

                    break;

                // 创建订单
                case 9473:
                    Order order = JSON.parseObject(jsonObject.getString("data"), Order.class);
                    // The same rule as the invoice case: a parsed Order is posted with ret 0, and
                    // an unparsed one is replaced by an empty Order with ret 5.
                    if (order != null) {
                        order.setRet(0);
                    } else {
                        order = new Order();
                        order.setRet(5);
                    }
                    EventBus.getDefault().post(order);

                    break;

                //检测优惠券可用性回调
                case 9489:
                    CouponCheckResultEvent resultEvent = JSON.parseObject(jsonObject.getString("data"), CouponCheckResultEvent.class);
                    // The event carries this handler's pageFlag, as in the start and failure paths
                    // for this flag.
                    resultEvent.setRet(0);
                    resultEvent.setPageFlag(pageFlag);
                    EventBus.getDefault().post(resultEvent);
                    break;


                /**
                 * 获取优惠券列表
                 */
                case 9474:
                    //查询: 查询订单可用优惠券数量
                    ArrayList<CouponInfo> canUseCoupons = (ArrayList<CouponInfo>) JSON.parseArray(jsonObject.getString("data"), CouponInfo.class);
                    // Both coupon-count cases always post a CouponResultEvent tagged with their
                    // own flag, whatever the list holds.
                    CouponResultEvent couponResultEvent1 = new CouponResultEvent();
                    // Ret 0 needs a non-empty list here. With data "[]" the event gets ret 5 and
                    // no couponList, unlike cases 9477 to 9479, where an empty list still gets ret
                    // 0.
                    if (canUseCoupons != null && canUseCoupons.size() > 0) {
                        couponResultEvent1.setPageFlag(9474);
                        couponResultEvent1.setRet(0);
                        couponResultEvent1.couponList = canUseCoupons;
                    } else {
                        couponResultEvent1.setPageFlag(9474);
                        couponResultEvent1.setRet(5);
                    }
                    Logger.e("===PAGE_PAY_ORDER_QUERY_CAN_USE_COUPON_COUNT====");
                    EventBus.getDefault().post(couponResultEvent1);
                    break;
                case 9475:
                    //查询: 查询订单不可用优惠券数量
                    ArrayList<CouponInfo> cannotUseCoupons = (ArrayList<CouponInfo>) JSON.parseArray(jsonObject.getString("data"), CouponInfo.class);
                    CouponResultEvent couponResultEvent2 = new CouponResultEvent();
                    // The same non-empty rule as the case above, tagged 9475.
                    if (cannotUseCoupons != null && cannotUseCoupons.size() > 0) {
                        couponResultEvent2.setPageFlag(9475);
                        couponResultEvent2.setRet(0);
                        couponResultEvent2.couponList = cannotUseCoupons;
                    } else {
                        couponResultEvent2.setPageFlag(9475);
                        couponResultEvent2.setRet(5);
                    }
                    Logger.e("PAGE_PAY_ORDER_QUERY_CANNOT_USE_COUPON_COUNT====");
                    EventBus.getDefault().post(couponResultEvent2);
                    break;


                /**
                 * 优惠券列表回调
                 */
                case 9477:
                    //全部
                    ArrayList<CouponInfo> allList = (ArrayList<CouponInfo>) JSON.parseArray(jsonObject.getString("data"), CouponInfo.class);
                    CouponResultEvent event = new CouponResultEvent();
                    // A non-null list, even an empty one, gives ret 0 with the list attached; only
                    // a null parse result gives ret 5.
                    if (allList != null) {
                        event.setPageFlag(9477);
                        event.setRet(0);
                        event.couponList = allList;
                    } else {
                        event.setRet(5);
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 9478:
                    //可用
                    ArrayList<CouponInfo> useList = (ArrayList<CouponInfo>) JSON.parseArray(jsonObject.getString("data"), CouponInfo.class);
                    CouponResultEvent event_1 = new CouponResultEvent();
                    if (useList != null) {
                        event_1.setPageFlag(9478);
                        // Every coupon in the usable list is marked type 0 before posting, and the
                        // unusable list below marks type 1, so each coupon records which list it
                        // came from.
                        for (CouponInfo couponInfo : useList) {
                            couponInfo.type = 0;
                        }
                        event_1.setRet(0);
                        event_1.couponList = useList;
                    } else {
                        event_1.setRet(5);
                    }
                    EventBus.getDefault().post(event_1);
                    break;
                case 9479:
                    //不可用
                    ArrayList<CouponInfo> notUseList = (ArrayList<CouponInfo>) JSON.parseArray(jsonObject.getString("data"), CouponInfo.class);
                    CouponResultEvent event_0 = new CouponResultEvent();
                    // Here the pageFlag is set before the null check, so the ret 5 event is also
                    // tagged 9479.
                    event_0.setPageFlag(9479);
                    if (notUseList != null) {
                        for (CouponInfo couponInfo : notUseList) {
                            couponInfo.type = 1;
                        }
                        event_0.setRet(0);
                        event_0.couponList = notUseList;
                    } else {
                        event_0.setRet(5);
                    }
                    EventBus.getDefault().post(event_0);
                    break;
                /*
                 * 支付状态查询接口回调
                 */
               case 9482:
               case 9483:
               case 9485:
               case 9488:
                    // The four pay-result flags share this branch and differ only in the pageFlag
                    // copied into the event.
                    JSONObject stateJson = jsonObject.getJSONObject("data");
                    // optString gives an empty string when result is absent, so a missing result
                    // is reported as FAIL. getInt throws when returnScore is missing or not a
                    // number, and then no event is posted.
                    String result_new = stateJson.optString("result");
                    int returnScore = stateJson.getInt("returnScore");
                    PayResultCheckEvent resultCheckEvent = new PayResultCheckEvent();
                    resultCheckEvent.setPayType(payType);
                    resultCheckEvent.setResultStatus(resultStatus);
                    resultCheckEvent.setReturnScore(returnScore);
                    resultCheckEvent.setPageFlag(pageFlag);
                    resultCheckEvent.setRet(0);
                    // Example: result "SUCCESS" gives SUCCESS, while "PROCESSING" or a lower-case
                    // "success" gives FAIL, because the comparison is exact.
                    if ("SUCCESS".equals(result_new)) {
                        resultCheckEvent.setResult("SUCCESS");
                    } else {
                        resultCheckEvent.setResult("FAIL");
                    }
                    EventBus.getDefault().post(resultCheckEvent);
                    break;
                default:
                    break;
            }
            // Logs the whole reply only when the switch finished without throwing.
            Logger.i(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailed(int code, String message) {
        // Each failure event carries the given code as ret and the message as msg, and no data is
        // parsed.
        switch (pageFlag) {
            case 9476:
                InvoiceInfo invoiceInfo = new InvoiceInfo();
                invoiceInfo.setRet(code);
                invoiceInfo.setMsg(message);
                EventBus.getDefault().post(invoiceInfo);
                break;

            case 9480:
                PreOrderResult preOrderResult = new PreOrderResult();
                preOrderResult.setRet(code);
                preOrderResult.setMsg(message);
                EventBus.getDefault().post(preOrderResult);
                break;

            case 9473:
                // An empty Order is posted carrying only ret and msg, the same type the success
                // path posts.
                Order order = new Order();
                order.setRet(code);
                order.setMsg(message);
                EventBus.getDefault().post(order);
                break;


            case 9482:
            case 9483:
            case 9485:
            case 9488:

                // Only pageFlag, code and message are set here; payType, resultStatus, result and
                // returnScore are not.
                PayResultCheckEvent resultCheckEvent = new PayResultCheckEvent();
                resultCheckEvent.setPageFlag(pageFlag);
                resultCheckEvent.setRet(code);
                resultCheckEvent.setMsg(message);
                EventBus.getDefault().post(resultCheckEvent);
                break;
            case 9489:
                CouponCheckResultEvent resultEvent = new CouponCheckResultEvent();
                resultEvent.setRet(code);
                resultEvent.setPageFlag(pageFlag);
                resultEvent.setMsg(message);
                EventBus.getDefault().post(resultEvent);
                break;

            /*********优惠券列表回调******************/
            //查询: 查询订单可用优惠券数量
            case 9474:
                CouponResultEvent couponResultEvent = new CouponResultEvent();
                // Each coupon case tags its event with its own flag, written as a literal equal to
                // pageFlag in that case.
                couponResultEvent.setPageFlag(9474);
                couponResultEvent.setRet(code);
                couponResultEvent.setMsg(message);
                EventBus.getDefault().post(couponResultEvent);
                break;
            case 9475:
                CouponResultEvent couponResultEvent_1 = new CouponResultEvent();
                couponResultEvent_1.setPageFlag(9475);
                couponResultEvent_1.setRet(code);
                couponResultEvent_1.setMsg(message);
                EventBus.getDefault().post(couponResultEvent_1);
                break;
            case 9477:
                //全部
                CouponResultEvent event = new CouponResultEvent();
                event.setRet(code);
                event.setMsg(message);
                event.setPageFlag(9477);
                EventBus.getDefault().post(event);
                break;
            case 9478:
                 //可用
                CouponResultEvent event_1 = new CouponResultEvent();
                event_1.setRet(code);
                event_1.setPageFlag(pageFlag);
                event_1.setMsg(message);
                EventBus.getDefault().post(event_1);
                break;
            case 9479:
                //不可用
                CouponResultEvent event_0 = new CouponResultEvent();
                event_0.setRet(code);
                event_0.setPageFlag(pageFlag);
                event_0.setMsg(message);
                EventBus.getDefault().post(event_0);
                break;

            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // Posts a new event with ret 4 and no data for each listed flag; 9478 and 9479 post
        // nothing here.
        switch (pageFlag) {
            case 9476:
                InvoiceInfo invoiceInfo = new InvoiceInfo();
                invoiceInfo.setRet(4);
                EventBus.getDefault().post(invoiceInfo);
                break;

            case 9480:
                PreOrderResult preOrderResult = new PreOrderResult();
                preOrderResult.setRet(4);
                EventBus.getDefault().post(preOrderResult);
                break;

            case 9473:
                Order order = new Order();
                order.setRet(4);
                EventBus.getDefault().post(order);
                break;

            case 9489:
                CouponCheckResultEvent resultEvent = new CouponCheckResultEvent();
                resultEvent.setPageFlag(pageFlag);
                resultEvent.setRet(4);
                EventBus.getDefault().post(resultEvent);
                break;

            // The pay-result and coupon-check start events are tagged with pageFlag, while the
            // invoice, pre-order and order events carry no pageFlag and are told apart by their
            // types.
            case 9482:
            case 9483:
            case 9485:
            case 9488:
                PayResultCheckEvent checkEvent = new PayResultCheckEvent();
                checkEvent.setPageFlag(pageFlag);
                checkEvent.setRet(4);
                EventBus.getDefault().post(checkEvent);
                break;


            /**
             * 优惠券数量查询回调
             */
            case 9474:
            // Flags 9474, 9475 and 9477 share one start event with no pageFlag set, so the event
            // itself does not say which of the three requests started.
            case 9475:
            case 9477:
                //全部
                CouponResultEvent event = new CouponResultEvent();
                event.setRet(4);
                EventBus.getDefault().post(event);
                break;

            default:
                break;
        }
    }
}
