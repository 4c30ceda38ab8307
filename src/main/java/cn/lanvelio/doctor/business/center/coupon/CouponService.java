/*
 * Builds coupon API requests and sends them through RequestManager.sendService. Each method names
 * a remote method, adds its parameters, calls build(), and then sends. The given ServiceCallback
 * receives the reply. Callers create a new instance for each request.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 优惠券
 */
class CouponService extends RequestManager {

	/**
	 * 优惠券列表
     */
	void requestList(PageRequest pageRequest,ServiceCallback callback) {
		RequestParams params = new RequestParams("doctor.coupon.list");
		params.params
                .put("pageNum",pageRequest.pageNum)
                .put("pageSize",pageRequest.pageSize)
                .put("type",pageRequest.status);
		// build() must run after every put and before sendService.
		params.params.build();
		sendService(params, callback);
	}

	/**
	 * 历史优惠券列表
	 */
	void requestHistory(ServiceCallback callback) {
		RequestParams params = new RequestParams("doctor.coupon.history");
		// History sends only the method name, with no extra parameters.
		params.params.build();
		sendService(params, callback);
	}

	/**
	 * 绑定券
	 */
	void bindCoupon(String couponNo, ServiceCallback callback) {
		RequestParams params = new RequestParams("doctor.coupon.bind");
		// The cast makes the call use the Object overload of put.
		params.params.put("couponNo",(Object) couponNo);
		params.params.build();
		sendService(params, callback);
	}

	/**
	 * 检查优惠券
	 */
	void checkCoupon(String couponNo, ServiceCallback callback) {
		RequestParams params = new RequestParams("doctor.coupon.check");
		params.params.put("couponNo",(Object) couponNo);
		params.params.build();
		sendService(params, callback);
	}

	/**
	 * 删除优惠券
	 */
	void deleteCoupon(String couponNo, ServiceCallback callback) {
		RequestParams params = new RequestParams("doctor.coupon.del");
		params.params.put("couponNo",(Object) couponNo);
		params.params.build();
		sendService(params, callback);
	}

}
