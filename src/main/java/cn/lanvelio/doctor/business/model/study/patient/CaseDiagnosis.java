/*
 * Plain data holder for a diagnosis result: a result string, patient details, labels, and case
 * records that each carry their own item list. It has no behaviour and is filled by whatever sets
 * its public fields.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import java.util.ArrayList;
import java.util.List;

public class CaseDiagnosis{

    public String diagnosisResult;
    public Integer special;
    public PatientDetail patientInfo;
    public List<CaseRecord> caseList;
    public List<Labels> labels;
    public Long caseId;

    /**
     * A non-static inner class, so each instance is bound to an enclosing CaseDiagnosis, and code
     * creating one directly needs an outer instance.
     */
    public class CaseRecord {

        public Long caseId;
        public String caseNo;
        public String projectNo;
        public Integer status;
        public String caseName;

        /**
         * Starts empty, so a record nobody fills reports zero items instead of null.
         */
        public List<CaseItemRecord> caseItemList = new ArrayList<>();

        public class CaseItemRecord {
            public String batch;
            public Long itemId;
            public String created;
            public int status;
            public String checkErrorMsg;
        }
    }

     public class PatientDetail {

        public String patientOpenId;
        public String name;
        public String sex;
        public String age;
        public String height;
        public String weight;
        public String bloodPressure;
        public String bloodPressureTime;
        public String bloodSugar;
        public String bloodSugarTime;
        public String address;
        public String head;
        public String mobile;
        public String sicknesses;
    }
}
