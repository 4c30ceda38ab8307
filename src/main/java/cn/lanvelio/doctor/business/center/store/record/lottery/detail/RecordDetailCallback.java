/*
 * Receives the parsed order detail of a lottery record once the detail request succeeds.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail;

import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface RecordDetailCallback extends RequestListener {

    void onDetailLoaded(OrderDetailBean detail);

}
