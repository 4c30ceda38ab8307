/*
 * Carries one question item, made up of text, id, target doctor id, voice, recipient name, an open
 * flag and a DoctorInfo, and moves it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must stay in lockstep: each field is written and read in the same
 * order with the matching Parcel type. CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class QuestionItem extends BaseResultEvent implements Parcelable{

    private String content;
    private long qId;
    private String toDocOpenId;
    private String voice;
    private String toName;
    private boolean isOpen;
    /**
     * Starts as an empty DoctorInfo so getDoctor is non-null on a freshly constructed item;
     * unparceling replaces it with whatever was written.
     */
    private DoctorInfo doctor = new DoctorInfo();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getqId() {
        return qId;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

    public String getToDocOpenId() {
        return toDocOpenId;
    }

    public void setToDocOpenId(String toDocOpenId) {
        this.toDocOpenId = toDocOpenId;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(qId);
        dest.writeString(toDocOpenId);
        dest.writeString(voice);
        dest.writeString(toName);
        // The flag is written as one byte, 1 for true and 0 for false; the constructor maps any
        // nonzero byte back to true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.doctor, flags);
    }

    public QuestionItem(){}

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding or reordering a field in
     * one method without the other shifts every later read. DoctorInfo's class loader is passed so
     * the nested parcelable can be resolved.
     */
    public QuestionItem(Parcel dest)
    {
        this.content = dest.readString();
        this.qId = dest.readLong();
        this.toDocOpenId = dest.readString();
        this.voice = dest.readString();
        this.toName = dest.readString();
        this.isOpen = dest.readByte() != 0;
        this.doctor = dest.readParcelable(DoctorInfo.class.getClassLoader());
    }

    public Creator<QuestionItem> getCREATOR() {
        return CREATOR;
    }

    /**
     * Static CREATOR field that Android looks up by name to unparcel QuestionItem; both callbacks
     * only forward to the helper methods below.
     */
    public static final Parcelable.Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {

        @Override
        public QuestionItem createFromParcel(Parcel source) {
            return createItem(source);
        }


        @Override
        public QuestionItem[] newArray(int size) {
            return createArray(size);
        }

        QuestionItem createItem(Parcel source) {
            return new QuestionItem(source);
        }

        QuestionItem[] createArray(int size) {
            return new QuestionItem[size];
        }
    };
}
