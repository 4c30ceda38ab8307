/*
 * Builds the bank-card and ID-card requests for the personal info screens. Each method names a
 * service in a RequestParams, fills its params map with the caller's values and hands it, with the
 * callback, to the inherited sendService. Results come back only through the given
 * ServiceCallback; nothing is returned or kept here.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import cn.lanvelio.doctor.business.study.main.patient.detail.account.AccountInfo;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class BankApi extends RequestManager {

    /**
     * Returns a new instance on every call, so no request state is shared between callers.
     */
    public static BankApi getInstance() {
        return new BankApi();
    }

    /**
     * 获取银行卡名称
     */
    public void checkBankCard(String bankNo, int type, ServiceCallback callback) {
        RequestParams param = new RequestParams("doctor.usercenter.checkbackcard");
        // The card number is sent as given. The activity strips spaces before it gets here, and
        // BankCardCallback always passes 0 for type.
        param.params.put("card", (Object) bankNo)
                .put("type", Integer.valueOf(type))
                .build();
        sendService(param, callback);
    }

    /**
     * 保存银行卡信息
     */
    public void updateBankInfo(BankInfo bankInfo, ServiceCallback callback) {

        RequestParams param = new RequestParams("doctor.update.bank");
        param.params.put("bankNo", (Object) bankInfo.bankNo)
                .put("bankName", (Object) bankInfo.bankName)
                .put("subName", (Object) bankInfo.subBankName)
                .build();
        sendService(param, callback);
    }

    /**
     * 保存银行卡/身份证信息
     */
    public void saveBackOrIdCard(AccountInfo accountInfo, ServiceCallback callback) {
        RequestParams param = new RequestParams("doctor.usercenter.savebackoridcard");
        // Maps AccountInfo.branchName to subBankName and also sends idCardNo, so one call saves
        // the card and the ID number together.
        param.params.put("bankCard", (Object) accountInfo.bankNo)
                .put("idCard", (Object) accountInfo.idCardNo)
                .put("bankName", (Object) accountInfo.bankName)
                .put("subBankName", (Object) accountInfo.branchName)
                .build();
        sendService(param, callback);
    }


}
