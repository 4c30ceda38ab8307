/*
 * Callbacks the appointment screen receives from ReservationRequest: a loaded detail, or success
 * of a cancel or complete request.
 */
package cn.lanvelio.doctor.business.studio.reservation;

import cn.lanvelio.doctor.business.model.studio.ReservationDetail;
import cn.lanvelio.doctor.framework.RequestListener;

interface ReservationView extends RequestListener {

    void onDetailLoaded(ReservationDetail detail);

    void onCommitSuccess();

}
