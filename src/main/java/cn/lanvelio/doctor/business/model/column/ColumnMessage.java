/*
 * Plain field holder for a column message: content, title, sender and time, a readable flag,
 * several ids and the sending doctor's info.
 */
package cn.lanvelio.doctor.business.model.column;

public class ColumnMessage {
    public String content;
    public long familyId;
    public long id;
    public long qId;
    public boolean readable;
    public String refType;
    public String sender;
    public String time;
    public String title;
    public long refOpenId;
    public cn.lanvelio.doctor.business.model.common.user.DoctorInfo doctor;
}
