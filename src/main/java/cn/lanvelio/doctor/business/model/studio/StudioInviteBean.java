/*
 * Holds the count of patients added and the invitation to share: title, text, image, link, rcode
 * and expiry, all as strings.
 */
package cn.lanvelio.doctor.business.model.studio;

/**
 * Desc 医生邀请患者加入管理后台
 */

public class StudioInviteBean {
    public int addPatientNum;
    public PatientInviteInfo patient;

    public static class PatientInviteInfo{
        public String shareTitle;
        public String shareContent;
        public String shareImg;
        public String shareUrl;
        public String rcode;
        public String expireAt;
    }
}
