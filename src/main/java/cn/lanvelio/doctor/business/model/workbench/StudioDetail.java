/*
 * Public-field holder for one studio's details: three appointment prices, member, consultation,
 * patient and praise counts, and a nested DoctorBrief with a doctor's display and hospital fields.
 */
package cn.lanvelio.doctor.business.model.workbench;

public class StudioDetail {
    public Long id;
    public Long memberId;
    public String name;
    public int hightAppointmentPrice;
    public int specialAppointmentPrice;
    public int commAppointmentPrice;
    public boolean supportAppointment;
    public String introduce;
    public int memberNum;
    public int consulting;
    public int patientNum;
    public int praiseNum;
    public int studioStatus;
    /**
     * status and memberStatus are boxed Integer and can be null, unlike studioStatus, so callers
     * must check them before unboxing.
     */
    public Integer status;
    public Integer memberStatus;
    public DoctorBrief doctor;
    public static class DoctorBrief {
        public String head;
        public String docName;
        public String postName;
        public String hosDeptName;
        public String hosName;
        public int level;
        public int certified;
        public String docOpenId;
    }
}
