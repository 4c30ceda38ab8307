/*
 * Receives the new case id after a case save request succeeds.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease;

import cn.lanvelio.doctor.framework.RequestListener;

public interface CaseSaveListener extends RequestListener {
	
	void onCaseSaved(long caseId);

}
