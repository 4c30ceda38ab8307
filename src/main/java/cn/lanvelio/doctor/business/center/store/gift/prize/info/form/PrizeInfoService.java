/*
 * Sends a prize claim under the request name doctor.lottery.receive. Both methods use that name
 * and differ only in the fields that follow recordId. Each builds its parameters and passes them
 * to the inherited sendService with the caller's callback.
 */
package cn.lanvelio.doctor.business.center.store.gift.prize.info.form;

import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 领奖：把一条中奖记录所需的收货或充值信息交给服务器。The keys are the ones the record detail shows
 * afterwards (receiver, receiverMobile, area, address; relateMobile for bill and dataflow).
 */
public class PrizeInfoService extends RequestManager {

    /**
     * 实物奖品：收货人、手机号、所在地区和详细地址
     */
    public void submitEntityInfo(long recordId, String receiver, String mobile, AreaSelectedEvent area,
                                 String address, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.lottery.receive");
        // area must be non-null. Its province, city and area ids are sent as three separate keys.
        params.params.put("recordId", recordId)
                .put("receiver", (Object) receiver)
                .put("receiverMobile", (Object) mobile)
                .put("provinceId", (Object) area.getProvinceId())
                .put("cityId", (Object) area.getCityId())
                .put("areaId", (Object) area.getAreaId())
                .put("address", (Object) address)
                .build();
        sendService(params, callback);
    }

    /**
     * 话费、流量：充值手机号
     */
    public void submitMobile(long recordId, String mobile, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.lottery.receive");
        // Only recordId and relateMobile are sent, with no receiver or address fields.
        params.params.put("recordId", recordId)
                .put("relateMobile", (Object) mobile)
                .build();
        sendService(params, callback);
    }
}
