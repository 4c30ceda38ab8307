/*
 * Event carrying a doctor list from FocusDataCallback to the fragment; its code, message and page
 * flag come from BaseResultEvent.
 */
package cn.lanvelio.doctor.business.center.focus;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class FocusEventResult extends BaseResultEvent {

    /**
     * Set only on code 0 results and null on every other code.
     */
    private List<DoctorInfo> doctors;

    public List<DoctorInfo> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        this.doctors = doctors;
    }
}
