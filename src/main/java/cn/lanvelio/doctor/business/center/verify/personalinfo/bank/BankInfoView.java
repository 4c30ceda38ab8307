/*
 * Callbacks that BankCardCallback uses to hand a card lookup result and a save status to the
 * screen.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import cn.lanvelio.doctor.business.model.result.ApiResult;
import cn.lanvelio.doctor.framework.RequestListener;

public interface BankInfoView extends RequestListener{

    void onBankCardLoaded(ApiResult result);

    void onSaveResult(Integer result);
}
