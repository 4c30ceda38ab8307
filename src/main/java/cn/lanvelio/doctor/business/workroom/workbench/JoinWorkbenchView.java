/*
 * Callbacks for the joined-studio screen: one receives a loaded studio list, the other reports a
 * successful member status change.
 */
package cn.lanvelio.doctor.business.workroom.workbench;

import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface JoinWorkbenchView extends RequestListener {

    void onListLoaded(List<JoinWorkbenchBean> list);
    void onCommitSuccess();
}
