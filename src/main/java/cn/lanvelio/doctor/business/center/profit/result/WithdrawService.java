/*
 * Builds the frame.wechat.remittance request from a WithdrawResultBean and sends it through the
 * inherited sendService, which reports to the given ServiceCallback.
 */
package cn.lanvelio.doctor.business.center.profit.result;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class WithdrawService extends RequestManager {

  public void sendRemittance(WithdrawResultBean withdrawResultBean, ServiceCallback callback){
    RequestParams requestParams = new RequestParams("frame.wechat.remittance");
    // reason is optional and is only sent when non-empty. thirdOpenId and amount, in fen, are
    // always sent.
    if(!StringUtils.isEmpty(withdrawResultBean.reason)){
      requestParams.params.put("reason", (Object) withdrawResultBean.reason);
    }
    // build is called after every put, so the optional reason must be added before this chain
    // runs.
    requestParams.params.put("thirdOpenId", (Object) withdrawResultBean.thirdOpenId).put("amount", withdrawResultBean.amount).build();
    sendService(requestParams, callback);
  }
}
