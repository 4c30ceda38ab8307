/*
 * Receives the parsed department and column lists from DepartmentSortRequest, in addition to the
 * request callbacks inherited from RequestListener.
 */
package cn.lanvelio.doctor.business.study.department;

import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.common.user.ItemInfo;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface DepartmentSortView extends RequestListener {

    void showDepartments(List<Department> list);

    void showColumns(List<ItemInfo> list);
}
