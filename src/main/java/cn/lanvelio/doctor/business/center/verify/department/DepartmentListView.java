/*
 * Callback contract the department handler uses to deliver parsed groups, in addition to the
 * general request listener methods.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import cn.lanvelio.doctor.business.model.doctor.department.DepartmentGroup;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

interface DepartmentListView extends RequestListener{
    void onDepartmentsLoaded(List<DepartmentGroup> groups);
}
