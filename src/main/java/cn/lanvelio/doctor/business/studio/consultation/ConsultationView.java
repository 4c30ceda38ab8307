/*
 * Callbacks the consultation list screen implements, so ConsultationCallback can pass it parsed
 * pages and deletion results; it also inherits the general request listener methods.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * @ClassName: ConsultationView
 * @PackageName: cn.lanvelio.doctor.business.studio.consultation
 */
interface ConsultationView extends RequestListener {

    void showInitialPage(ConsultPage consultationPage);

    void showRefreshedPage(ConsultPage consultationPage);

    void appendPage(ConsultPage consultationPage);

    void removeConsultation(long consultationId);
}
