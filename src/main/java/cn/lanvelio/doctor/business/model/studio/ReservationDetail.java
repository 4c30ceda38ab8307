/*
 * Holds an appointment's status and time, the referral fields used when referraled is set, and
 * case items that each carry a title, text, entry date and pictures. It reuses FromDoctor from
 * ReferralDetail and the patient type from the referral page, so changes to those classes change
 * the shape of this one.
 */
package cn.lanvelio.doctor.business.model.studio;

import cn.lanvelio.doctor.business.model.workbench.ReferralPage.ReferralRecord.ReferralPatient;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约详情；由转诊而来的预约（referraled）还带着转诊信息和病历
 */
public class ReservationDetail {
    public int status;
    public String time;
    public boolean referraled;
    public long fromDocStudioId;
    public ReferralDetail.FromDoctor fromDoctor;
    public ReferralPatient patient;
    public List<String> sicknesses;
    public String diagnosis;
    public String diagnosisResult;
    public String reason;
    public ArrayList<String> imgs;
    public List<CaseItem> caseItemList;

    public static class CaseItem {
        public String itemTitle;
        public String content;
        public String entryDate;
        public ArrayList<String> pics;
    }
}
