/*
 * Holds one recently added patient as public string fields, age included, with no logic.
 */
package cn.lanvelio.doctor.business.model.studio;

/**
 * 最近添加的患者
 */
public class RecentPatientBean {
    public String patientOpenId;
    public String name;
    public String sex;
    public String age;
    public String head;
    public String idCard;
    public String created;
}
