/*
 * Plain bean for one row of the consulted-patient list: profile strings keyed by patientOpenId,
 * plus the content text and the noReadNum count. Every field is set through a setter with no
 * validation. The strings stay null until set.
 */
package cn.lanvelio.doctor.business.model.study.patient.contact;

/**
 * 咨询过的患者：最近一条消息和未读条数
 */
public class ContactPatientModel {
    private String patientOpenId;
    private String name;
    private String sex;
    private String age;
    private String head;
    private String content;
    /**
     * Plain int with no clamping. The setter accepts any value, negatives included, and an absent
     * value reads as 0.
     */
    private int noReadNum;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
