/*
 * The callback an edit screen implements to learn that its update succeeded.
 */
package cn.lanvelio.doctor.business.workroom.edit;

import cn.lanvelio.doctor.framework.RequestListener;

public interface EditWorkbenchView extends RequestListener {

    void onSaved();
}
