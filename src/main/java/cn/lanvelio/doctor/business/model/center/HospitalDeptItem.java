/*
 * Pairs a hospital department's openId with its name, with one getter and one setter for each;
 * both are null until set.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * Description : 医院信息 包括科室openId 科室名称
 * 
 */

public class HospitalDeptItem {

    private String hosDeptOpenId;
    private String hosDeptName;

    public String getHosDeptOpenId() {
        return hosDeptOpenId;
    }

    public void setHosDeptOpenId(String hosDeptOpenId) {
        this.hosDeptOpenId = hosDeptOpenId;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }
}
