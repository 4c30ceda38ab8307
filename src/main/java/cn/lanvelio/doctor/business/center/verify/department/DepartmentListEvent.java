/*
 * Result event carrying a list of HospitalDeptItem; the list starts empty, so getDepartments
 * returns a non-null list unless setDepartments was given null.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import cn.lanvelio.doctor.business.model.center.HospitalDeptItem;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListEvent extends BaseResultEvent{
    public List<HospitalDeptItem> departments = new ArrayList<>();

    public List<HospitalDeptItem> getDepartments() {
        return departments;
    }

    public void setDepartments(List<HospitalDeptItem> departments) {
        this.departments = departments;
    }


}
