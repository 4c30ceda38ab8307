/*
 * Callbacks the edit screen receives from EditTeamFlagRequest: after setLabel, with the loaded
 * members, and after any modifyLabel reply.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.edit;

import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface EditTeamFlagView extends RequestListener {

    void onSaveSuccess(int code, String msg);

    void onPatientsLoaded(List<MyPatientModel.PatientList> items);

    void onDeleteSuccess(int code, String msg);
}
