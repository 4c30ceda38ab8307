/*
 * Holds patient details from a message, filled through setters. Every field, including sex and
 * age, is a string, so nothing here parses or checks them. Each one is null when the reply leaves
 * it out.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 消息里的患者信息
 */
public class PatientMessage {
    private String patientOpenId;
    private String name;
    private String sex;
    private String age;
    private String head;

    public String getPatientOpenId() {
        return patientOpenId;
    }

    public void setPatientOpenId(String patientOpenId) {
        this.patientOpenId = patientOpenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
