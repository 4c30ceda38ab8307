/*
 * Callbacks that AdeptRequest uses to hand loaded tag groups and commit success back to the
 * screen.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import cn.lanvelio.doctor.business.model.doctor.DoctorCategory;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface AdeptView extends RequestListener{

    void showGroups(List<DoctorCategory> groups);

    void onCommitSuccess();
}
