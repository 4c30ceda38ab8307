/*
 * Callbacks for the doctor detail screen: showDoctor for the first page, appendCourses for each
 * later page.
 */
package cn.lanvelio.doctor.business.doctor.detail;

import cn.lanvelio.doctor.business.model.doctor.DoctorProfile;
import cn.lanvelio.doctor.framework.RequestListener;

public interface DocDetailView extends RequestListener {
    void showDoctor(DoctorProfile info);

    void appendCourses(DoctorProfile info);
}
