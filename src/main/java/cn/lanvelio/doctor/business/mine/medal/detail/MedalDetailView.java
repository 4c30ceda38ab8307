/*
 * Contract the medal request callback reports into: one method receives a parsed medal, the other
 * a sign-in result.
 */
package cn.lanvelio.doctor.business.mine.medal.detail;

import cn.lanvelio.doctor.business.model.medal.MedalDetail;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface MedalDetailView extends RequestListener {

    void showMedal(MedalDetail medal);
    void showSignResult(SignResultBean signResultBean);
}
