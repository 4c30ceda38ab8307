/*
 * Each method names a remote service method, finalises its parameters with build and hands them,
 * with the caller's callback, to sendService from RequestManager. The reply arrives on that
 * callback.
 */
package cn.lanvelio.doctor.business.center.store;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 积分模块及积分商城相关接口
 */
class ScoreRequest extends RequestManager {

    /**
     * 积分商品首页（doctor.score.homePage）
     */
  void requestHomePage(ServiceCallback callback) {
    RequestParams params = new RequestParams("doctor.score.homePage");
    params.params.build();
    sendService(params, callback);
  }

  /**
   * 积分__签到页面（doctor.score.siginPage）
   */
  void requestSignInPage(ServiceCallback callback) {
    RequestParams params = new RequestParams("doctor.score.siginPage");
    params.params.build();
    sendService(params, callback);
  }


  /**
   * 积分数据（doctor.score.page）
   */
  void requestPage(ServiceCallback callback) {
    RequestParams params = new RequestParams("doctor.score.page");
    // Only this request carries a parameter, pageSize set to 0; the others build an empty
    // parameter set.
    params.params.put("pageSize", 0).build();
    sendService(params, callback);
  }

}
