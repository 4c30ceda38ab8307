/*
 * Callback that gets the id and name of a saved label, on top of RequestListener.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set.label;

import cn.lanvelio.doctor.framework.RequestListener;

public interface LabelSaveCallback extends RequestListener {
    void onLabelSaved(long id, String name);
}
