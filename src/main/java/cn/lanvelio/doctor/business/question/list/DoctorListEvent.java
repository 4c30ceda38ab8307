/*
 * Result event that carries a list of doctors, with the result fields it inherits from
 * BaseResultEvent.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class DoctorListEvent extends BaseResultEvent {
    private List<DoctorInfo> doctors;

    public List<DoctorInfo> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        this.doctors = doctors;
    }
}
