/*
 * Public-field holder for one doctor entry in JoinWorkbenchPage. id and memberId are boxed Long
 * and can be null.
 */
package cn.lanvelio.doctor.business.model.workbench;

public class JoinWorkbenchBean {
    public Long id;
    public Long memberId;
    public String docOpenId;
    public String head;
    public String name;
    public String hosName;
    public int memberStatus;
    public String postName;
    public String shortPinyin;
    public boolean supportAppointment;
    public String docName;
    public int memberVip;
}
