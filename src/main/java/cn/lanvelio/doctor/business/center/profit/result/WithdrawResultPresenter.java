/*
 * Sends a withdrawal request and turns the reply's data field into a WithdrawResult for the view.
 * The key given to the constructor is stored in requestName and decides, in onSuccess, whether the
 * parsed result is delivered.
 */
package cn.lanvelio.doctor.business.center.profit.result;

import cn.lanvelio.doctor.business.model.center.profit.WithdrawResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawResultPresenter extends BaseRequestCallback{

  private WithdrawService resultRequest = new WithdrawService();
  private ValueRequestListener view;

  public WithdrawResultPresenter(String requestKey, ValueRequestListener<WithdrawResult> view) {
    super(view);
    this.requestName = requestKey;
    this.view = view;
  }

  /**
   * 申请微信提现
   */
  public void submitWithdraw(WithdrawResultBean withdrawResultBean){
    resultRequest.sendRemittance(withdrawResultBean, this);
  }

  @Override
  public void onSuccess(JSONObject response) throws JSONException {
    super.onSuccess(response);
    // Parsing happens before the key check. Only the key "init" hands the result to view.onResult;
    // any other key drops it.
    WithdrawResult withdrawResult = JSON.parseObject(response.getString("data"), WithdrawResult.class);
    switch (requestName){
      case "init":
        view.onResult(withdrawResult);
        break;
      default:
        break;
    }
  }
}
