/*
 * Callback for the appointment list; it receives each parsed page of records.
 */
package cn.lanvelio.doctor.business.workroom.appointment;

import cn.lanvelio.doctor.business.model.workbench.ReferralPage;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 门诊预约View
 */
public interface AppointmentView extends RequestListener {

    void onAppointmentPageLoaded(ReferralPage referralPage);

}
