/*
 * Receives the two outcomes CheckInfoRequest reports: a parsed CheckInfoModel, or confirmation
 * that a message was deleted.
 */
package cn.lanvelio.doctor.business.center.message;

import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.framework.RequestListener;

public interface CheckInfoCallback extends RequestListener {

    void onDeleteMessageSuccess();

    void onCheckInfoLoaded(CheckInfoModel checkInfo);

}
