/*
 * Listener contract for callers that receive a loaded StudiosBean, on top of RequestListener.
 */
package cn.lanvelio.doctor.business.studio;

import cn.lanvelio.doctor.business.model.studio.StudiosBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface StudioListener extends RequestListener {

    void onStudiosLoaded(StudiosBean data);
}
