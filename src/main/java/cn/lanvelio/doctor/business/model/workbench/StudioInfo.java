/*
 * Public-field holder for a studio summary: three appointment prices, the counts described beside
 * each field, and a list of StudioModule entries. Each module has a type, a title, a subtitle, a
 * unit, an int num, and an amount and status kept as strings.
 */
package cn.lanvelio.doctor.business.model.workbench;

import java.util.List;

public class StudioInfo {
    public int id;//工作室id
    public String name;//工作室名字
    public int hightAppointmentPrice;
    public int specialAppointmentPrice;
    public int commAppointmentPrice;
    public List<StudioModule> modules;
    public boolean supportAppointment;
    public String introduce;
    public int memberNum;
    public int studioNum;// 权益包含工作室数
    public int account;//会诊次数
    public int patientNum;//服务患者数
    public int consulting;//在会诊数
    public int praiseNum;//点赞数
    public static class StudioModule {
        public int type;
        public String title;
        public String subTitle;
        public String unit;
        public int num;
        public String amount;
        public String status;
    }
}
