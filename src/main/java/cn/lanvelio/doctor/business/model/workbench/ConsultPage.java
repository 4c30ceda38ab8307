/*
 * Public-field holder for one page of consultation records, with the same paging fields as the
 * other page classes. Each ConsultRecord nests a DoctorInfo and a ConsultPatient with the
 * patient's name, sex, age, head and mobile.
 */
package cn.lanvelio.doctor.business.model.workbench;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;

import java.util.List;

public class ConsultPage {
    public int total;
    public int pageNum;
    public int pageSize;
    public int size;//当前页的数量
    public int pages;
    public String other;
    public List<ConsultRecord> list;
    public static class ConsultRecord {
        /**
         * The record id is an int here, while ids in the other record classes of this package are
         * long or Long.
         */
        public int id;
        public int studioId;
        public String msg;
        public int status;
        public int type;
        public List<String> sickness;
        public DoctorInfo doctor;
        public ConsultPatient patient;
        public static class ConsultPatient {
            public String patientOpenId;
            public String name;
            public String sex;
            public String age;
            public String head;
            public String mobile;
        }
        public String created;
        public int msgNum;// 未读消息数
    }
}
