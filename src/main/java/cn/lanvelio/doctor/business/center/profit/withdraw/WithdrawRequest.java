/*
 * Sends either a third-party account info request or a withdrawal commit and parses the response's
 * "data" according to the name fixed at construction. "init" yields ThirdPartyUserInfo and
 * "commit" yields WithdrawResult, both delivered through onResult. The name, not the method
 * called, decides how a response is parsed, so callers must pair "init" with requestInfo and
 * "commit" with commitWithdraw.
 */
package cn.lanvelio.doctor.business.center.profit.withdraw;

import cn.lanvelio.doctor.assistant.login.AccountService;
import cn.lanvelio.doctor.business.center.profit.result.WithdrawResultBean;
import cn.lanvelio.doctor.business.center.profit.result.WithdrawService;
import cn.lanvelio.doctor.business.model.center.ThirdPartyUserInfo;
import cn.lanvelio.doctor.business.model.center.profit.WithdrawResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawRequest extends BaseRequestCallback {
    private AccountService accountRequest = new AccountService();
    private WithdrawService commitRequest = new WithdrawService();
    private ValueRequestListener callback;

    public WithdrawRequest(String requestName,ValueRequestListener callback){
        super(callback);
        // Fixed for the life of this instance, unlike the loader's per-call name.
        this.requestName = requestName;
        this.callback = callback;
    }

    public void requestInfo(String channel){
        accountRequest.thirdInfo(channel, this);
    }

    public void commitWithdraw(WithdrawResultBean result){
        commitRequest.sendRemittance(result,this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base callback's success handling runs before the data is parsed.
        super.onSuccess(response);

        // Any name other than "init" or "commit" produces no onResult call.
        switch (requestName){
            case "init":
                ThirdPartyUserInfo userInfo = JSON.parseObject(response.getString("data"), ThirdPartyUserInfo.class);
                callback.onResult(userInfo);
                break;
            case "commit":
                WithdrawResult result = JSON.parseObject(response.getString("data"),WithdrawResult.class);
                callback.onResult(result);
                break;

        }
    }
}
