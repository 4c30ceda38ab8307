/*
 * Request listener that also receives the ApplyRecord once it has loaded.
 */
package cn.lanvelio.doctor.business.studio.apply;

import cn.lanvelio.doctor.business.model.studio.ApplyRecord;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 申请记录回调
 */
public interface ApplyCallback extends RequestListener {

  public void onApplyLoaded(ApplyRecord applyRecord);

}
