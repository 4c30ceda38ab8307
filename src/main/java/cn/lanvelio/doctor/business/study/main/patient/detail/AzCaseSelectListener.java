/*
 * Callback carrying the case template a user picks from a list.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;

public interface AzCaseSelectListener {
    void onCaseSelected(AzCaseModel caseModel);
}
