/*
 * Receives the parsed case detail from CaseDetailLoader, along with the base request listener
 * events.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.framework.RequestListener;

interface CaseDetailView extends RequestListener {

	void showCaseDetail(CaseDetail caseDetail);

}
