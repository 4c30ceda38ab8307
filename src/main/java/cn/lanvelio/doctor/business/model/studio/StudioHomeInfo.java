/*
 * Holds the studio home page data as public fields. The fee and the counts are plain ints, and the
 * nested Doctor carries only a name and an int certified value.
 */
package cn.lanvelio.doctor.business.model.studio;

/**
 * 我的工作室首页：问候语、日期、医生、咨询与预约设置和统计
 */
public class StudioHomeInfo {
    public String date;
    public String greeting;
    public Doctor doctor;
    public int consultFee;
    public int consultNum;
    public String consultingPlan;
    public String appointmentPlan;
    public int patientNum;
    public String reportUrl;
    public String studioIntroUrl;

    public static class Doctor {
        public String docName;
        public int certified;
    }
}
