/*
 * Screen contract for PatientDetailCallback, with one method per successful request type. Each
 * method is called with the data parsed from that request's response.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.model.study.patient.CaseDiagnosis;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface PatientDetailView extends RequestListener {

    void onPatientDetailLoaded(CaseDiagnosis patientDetail);

    void showConcern(int special);

    void onCheckInfoLoaded(CheckInfoModel info);

    /**
     * May receive a null or empty list when no templates come back.
     */
    void showAzCaseList(List<AzCaseModel> models);

    void onCaseCreated(long caseId);
}
