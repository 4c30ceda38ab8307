package cn.lanvelio.doctor.business.studio.consultation;

import cn.lanvelio.doctor.business.model.studio.ConsultationPage;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * @ClassName: ConsultationView
 * @PackageName: cn.lanvelio.doctor.business.studio.consultation
 */
interface ConsultationView extends RequestListener {

    /**
     * Page-one result. This and showRefreshedPage both reset paging.
     */
    void showInitialPage(ConsultationPage consultationPage);

    void showRefreshedPage(ConsultationPage consultationPage);

    /**
     * Result for the next page, added after the current items.
     */
    void appendPage(ConsultationPage consultationPage);

    void removeConsultation(long consultationId);
}
