/*
 * Sends coupon history, bind, check and delete requests, and turns each server reply into a result
 * event posted on the default EventBus. The actionCode set at construction picks the event type
 * and page flag: 10499 for bind, 10500 for check, 10501 for delete. For a given code, onStart,
 * onSuccess and onFailed all post the same event type, so a subscriber filters on that type and
 * flag. A callback with any other code, including the 0 left by the no-argument constructor, posts
 * nothing. This applies to history replies too, since no case handles them.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class CouponRequestCallback implements ServiceCallback {
    /**
     * The action code must match the request method called. For example, bindCoupon on an instance
     * built with 10500 would build its success reply as a check event.
     */
    private int actionCode ;
    public CouponRequestCallback(){}
    CouponRequestCallback(int actionCode){
        this.actionCode = actionCode ;
    }

    /**
     * 获取历史优惠券
     */
    void requestHistory() {
        // Each request creates a fresh CouponService and passes this instance as the reply target.
        new CouponService().requestHistory(this);
    }

    /**
     * 绑定优惠券
     *
     * @param couponNo
     */
    void bindCoupon(String couponNo) {
        new CouponService().bindCoupon(couponNo, this);
    }

    /**
     * 检查优惠券
     *
     * @param couponNo
     */
    void checkCoupon(String couponNo) {
        new CouponService().checkCoupon(couponNo, this);
    }

    /**
     * 删除优惠券
     *
     * @param couponNo
     */
    void deleteCoupon(String couponNo) {
        new CouponService().deleteCoupon(couponNo, this);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            switch (actionCode){
                // 绑定
                case 10499:
                    // The "data" object is turned back into a string so fastjson can map it onto
                    // CouponInfo.
                    CouponInfo coupon = JSON.parseObject(data.getJSONObject("data").toString(), CouponInfo.class);
                    CouponBindResultEvent event = new CouponBindResultEvent();
                    event.coupon = coupon;
                    event.setRet(0);
                    event.setPageFlag(10499);
                    EventBus.getDefault().post(event);
                    break;
                // 检查
                case 10500:
                    JSONObject couponObj = data.getJSONObject("data");
                    // If "decrease" is missing or is not an int, getInt throws. The catch below
                    // then swallows it, and no check event is posted.
                    int decrease = couponObj.getInt("decrease");
                    String couponNo = couponObj.getString("couponNo");

                    CouponCheckResultEvent coupon_events = new CouponCheckResultEvent();
                    coupon_events.setRet(0);
                    coupon_events.setPageFlag(10500);
                    // The event reuses generic fields: status holds the decrease value and message
                    // holds the coupon number.
                    coupon_events.status = decrease;
                    coupon_events.message = couponNo;
                    EventBus.getDefault().post(coupon_events);
                    break;
                // 删除
                case 10501:
                    JSONObject obj = data.getJSONObject("data");
                    String couponNo2 = obj.getString("couponNo");
                    CouponDeleteResultEvent coupon_events2 = new CouponDeleteResultEvent();
                    // The deleted coupon's number comes from the reply rather than the request, so
                    // subscribers can tell which entry to remove.
                    coupon_events2.couponNo = couponNo2;
                    coupon_events2.setPageFlag(10501);
                    coupon_events2.setRet(0);
                    EventBus.getDefault().post(coupon_events2);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Failure events pass on the server's code and message unchanged as ret and msg, with no
        // payload.
        switch (actionCode){
            // 绑定
            case 10499:
                CouponBindResultEvent event = new CouponBindResultEvent();
                event.setRet(code);
                event.setMsg(msg);
                event.setPageFlag(10499);
                EventBus.getDefault().post(event);
                break;
            // 检查
            case 10500:
                CouponCheckResultEvent coupon_events = new CouponCheckResultEvent();
                coupon_events.setRet(code);
                coupon_events.setMsg(msg);
                coupon_events.setPageFlag(10500);
                EventBus.getDefault().post(coupon_events);
                break;
            // 删除
            case 10501:
                CouponDeleteResultEvent coupon_events2 = new CouponDeleteResultEvent();
                coupon_events2.setRet(code);
                coupon_events2.setMsg(msg);
                coupon_events2.setPageFlag(10501);
                EventBus.getDefault().post(coupon_events2);
                break;
        }
    }

    @Override
    public void onStart() {
        // Before a request completes, an event with ret 4 and the matching page flag is posted. It
        // carries no payload.
        switch (actionCode){
            // 绑定
            case 10499:
                CouponBindResultEvent event = new CouponBindResultEvent();
                event.setRet(4);
                event.setPageFlag(10499);
                EventBus.getDefault().post(event);
                break;
            // 检查
            case 10500:
                CouponCheckResultEvent coupon_events = new CouponCheckResultEvent();
                coupon_events.setRet(4);
                coupon_events.setPageFlag(10500);
                EventBus.getDefault().post(coupon_events);
                break;
            // 删除
            case 10501:
                CouponDeleteResultEvent coupon_events2 = new CouponDeleteResultEvent();
                coupon_events2.setRet(4);
                coupon_events2.setPageFlag(10501);
                EventBus.getDefault().post(coupon_events2);
                break;
        }
    }
}
