/*
 * Holds one member of a column, linking a column id, a role string and an oid to the member's
 * DoctorInfo, plus a selection flag; every field is private behind a getter and setter.
 */
package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Description: 专栏成员实体
 */
public class ColumnMember extends BaseResultEvent {

    private long id = 0;
    private long familyId = 0;  //专栏Id
    private String roleType = ""; //身份类型
    private String oid = "";
    /**
     * The accessors are named isChecked and setChecked; the flag exists only in this object and
     * starts false.
     */
    private boolean isChecked = false; // 选中
    /**
     * Starts as a new DoctorInfo, so getDoctor is non-null unless setDoctor is given null.
     */
    private DoctorInfo doctor = new DoctorInfo();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }
}
