/*
 * Listener that receives a studio to display or a signal that none exists.
 */
package cn.lanvelio.doctor.business.imchat.chat;

import cn.lanvelio.doctor.business.model.workbench.StudioInfo;
import cn.lanvelio.doctor.framework.RequestListener;

public interface StudioView<T> extends RequestListener {
    void showStudio(StudioInfo studio);

    void showEmpty();
}
