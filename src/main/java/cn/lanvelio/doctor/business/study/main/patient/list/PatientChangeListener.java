/*
 * Callback that lets a request listener hear that the patient list has changed.
 */
package cn.lanvelio.doctor.business.study.main.patient.list;

import cn.lanvelio.doctor.framework.RequestListener;

public interface PatientChangeListener extends RequestListener {
    void onPatientChanged();
}
