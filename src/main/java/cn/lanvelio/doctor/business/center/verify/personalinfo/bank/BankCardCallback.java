/*
 * Connects BankApi requests to a BankInfoView. The static helpers start a request with a new
 * callback tagged by requestName, and onSuccess uses that tag to decide how to parse the reply. A
 * "check" reply has its data string parsed by fastjson into an ApiResult for onBankCardLoaded. A
 * "commit" reply has its data.status integer passed to onSaveResult. Both save paths share the
 * "commit" tag, so the view gets the same kind of status from either one.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.result.ApiResult;
import cn.lanvelio.doctor.business.study.main.patient.detail.account.AccountInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

/**
 * 个人信息-获取银行卡名称-保存银行卡信息
 * */
public class BankCardCallback extends BaseRequestCallback {

    /**
     * Same object as the view handed to the superclass, kept with its BankInfoView type so the
     * result methods can be called.
     */
    private BankInfoView listener;

    /**
     * requestName decides how onSuccess reads the reply: "check" for the lookup, "commit" for
     * both saves.
     */
    protected BankCardCallback(String requestName, BankInfoView bankInfoView) {
        super(bankInfoView);
        this.requestName = requestName;
        listener = bankInfoView;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        // requestName is the inherited field set in the constructor. Any tag other than the two
        // below leaves the view uncalled after the superclass handling.
        switch (requestName) {
            case "check":
                // data is read as a JSON string and mapped onto ApiResult fields such as code and
                // bankName.
                ApiResult result = JSON.parseObject(json.getString("data"),
                        ApiResult.class);
                listener.onBankCardLoaded(result);
                break;

            case "commit":
                // getJSONObject and getInt throw a JSONException if data or status is missing or
                // not a number, and the view is then not told of the result.
                Integer status = json.getJSONObject("data").getInt("status");
                listener.onSaveResult(status);
                break;
        }

    }

    /**
     * 个人信息-获取银行卡名称 service
     *
     * @param bankNo 卡号
     * @param view   BankInfoView
     */
    public static void checkBankCard(String bankNo, BankInfoView view) {
        // Type 0 is the only value sent from here. The view is both the request listener and the
        // target of the result.
        BankApi.getInstance()
                .checkBankCard(bankNo, 0, new BankCardCallback("check", view));
    }

    /**
     * 个人信息-保存银行卡信息
     *
     * @param bankInfo bankNo bankName subBankName 卡号,开户行,支行名称
     * @param view     BankInfoView
     */
    public static void commitBankInfo(BankInfo bankInfo, BankInfoView view) {
        BankApi.getInstance().updateBankInfo(bankInfo,
                new BankCardCallback("commit", view));
    }

    /**
     * 个人信息-保存银行卡信息
     *
     */
    public static void commitAccountInfo(AccountInfo accountInfo, BankInfoView view) {
        BankApi.getInstance().saveBackOrIdCard(accountInfo,
                new BankCardCallback("commit", view));
    }

}
