/*
 * Public-field holder for one page of referral records with the shared paging fields. Each
 * ReferralRecord carries status, type, a nested ReferralPatient and the referral's disease list.
 */
package cn.lanvelio.doctor.business.model.workbench;

import java.util.List;

public class ReferralPage {
    public int total;
    public int pageNum;
    public int pageSize;
    public int size;//当前页的数量
    public int pages;
    public String other;
    public List<ReferralRecord> list;
    public static class ReferralRecord {
        public Long id;
        public int status;
        public int type;
        public ReferralPatient patient;
        public boolean referraled;
        public List<String> sicknesses;//转诊病种
        public String timeDes;//时间描述
        /**
         * sTime, eTime and created stay raw strings next to timeDes; nothing here parses or checks
         * them.
         */
        public String sTime;
        public String eTime;
        public String created;
        public static class ReferralPatient {
            public String patientOpenId;
            public String name;
            public String sex;
            public String age;
            public String head;
            public String mobile;
        }
    }
}
