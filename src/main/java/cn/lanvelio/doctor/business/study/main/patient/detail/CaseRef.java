package cn.lanvelio.doctor.business.study.main.patient.detail;

/**
 * Plain holder for a case's diagnosis, id and patient.
 */
public class CaseRef {
    public String diagnosisResult;
    public Long caseId;
    public String patientOpenId;
}
