/*
 * Carries the patient fields attached to a push message and lets them cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor move the four strings in
 * one fixed order, and CREATOR is the entry point Android uses to rebuild single instances or
 * arrays from a Parcel.
 */
package cn.lanvelio.doctor.business.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息(患者的信息)
 */
public class PatientInfo implements Parcelable {

    private String patientOpenId;
    private String name;
    private String sex;
    private String head;

    public String getPatientOpenId() {
        return patientOpenId;
    }

    public void setPatientOpenId(String patientOpenId) {
        this.patientOpenId = patientOpenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is patientOpenId, name, sex, head; the Parcel constructor must read in
        // exactly this order, because Parcel data carries no field names.
        dest.writeString(this.patientOpenId);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.head);
    }

    public PatientInfo() {
    }

    protected PatientInfo(Parcel in) {
        this.patientOpenId = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.head = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel source) {
            return new PatientInfo(source);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };
}
