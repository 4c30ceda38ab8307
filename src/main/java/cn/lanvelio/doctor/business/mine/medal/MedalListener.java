/*
 * Receives the parsed medal list once a medal list request succeeds.
 */
package cn.lanvelio.doctor.business.mine.medal;

import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface MedalListener extends RequestListener {
    public void onMedalsLoaded(ArrayList<MedalBean> medals);
}
