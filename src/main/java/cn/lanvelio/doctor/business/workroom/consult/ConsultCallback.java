/*
 * Delivers a successfully parsed consultation page back to the screen that requested it.
 */
package cn.lanvelio.doctor.business.workroom.consult;

import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ConsultCallback extends RequestListener {

    void onConsultLoaded(ConsultPage bean);
}
