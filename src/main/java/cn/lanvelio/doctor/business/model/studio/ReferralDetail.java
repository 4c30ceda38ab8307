/*
 * Holds a referral's status, refusal reason, referring doctor, patient, illnesses, diagnosis,
 * reason and images as public fields. FromDoctor is reused by ReservationDetail. The patient type
 * comes from the workbench referral page.
 */
package cn.lanvelio.doctor.business.model.studio;

import cn.lanvelio.doctor.business.model.workbench.ReferralPage.ReferralRecord.ReferralPatient;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊详情：转出医生、患者、病种、初步诊断与理由
 */
public class ReferralDetail {
    /**
     * An int code; no set of values is defined in this class.
     */
    public int status;
    public String refuseReason;
    public long fromDocStudioId;
    public FromDoctor fromDoctor;
    public ReferralPatient patient;
    public List<String> sickness;
    public String diagnosis;
    public String reason;
    public ArrayList<String> imgs;

    public static class FromDoctor {
        public String docOpenId;
        public String head;
        public String docName;
        public String postName;
        public String hosName;
    }
}
