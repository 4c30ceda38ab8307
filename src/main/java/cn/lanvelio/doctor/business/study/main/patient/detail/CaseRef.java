package cn.lanvelio.doctor.business.study.main.patient.detail;

/**
 * Plain holder for a case's project number, id and name.
 */
public class CaseRef {
    public String projectNo;
    public Long caseId;
    public String caseName;
}
