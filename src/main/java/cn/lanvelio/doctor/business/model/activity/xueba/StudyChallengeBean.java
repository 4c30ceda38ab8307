/*
 * Describes one study challenge and moves between components as a Parcel. The six time strings are
 * written and read in a fixed order, followed by activityId, regulation and score. The two boxed
 * fields may be null, so each is preceded by a marker byte that tells the reader whether a value
 * follows.
 */
package cn.lanvelio.doctor.business.model.activity.xueba;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyChallengeBean implements Parcelable {

    public String startTime;
    public String endTime;
    public String showEndTime;
    public String lastStartTime;
    public String lastEndTime;
    public String showLastEndTime;
    public Long activityId;//活动id,登记活动需要带上
    public String regulation;//活动规则,本次挑战得分规则
    public Integer score;//本次成绩,可以返回0

    public StudyChallengeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.showEndTime);
        dest.writeString(this.lastStartTime);
        dest.writeString(this.lastEndTime);
        dest.writeString(this.showLastEndTime);
        // Calling writeLong on a null Long would unbox it and throw NullPointerException, so
        // marker 0 stands for null and marker 1 is followed by the value.
        if (activityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.activityId);
        }
        dest.writeString(this.regulation);
        if (score == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // A score of 0 goes out as marker 1 then int 0, and reads back as 0, not null.
            dest.writeInt(this.score);
        }
    }

    protected StudyChallengeBean(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.showEndTime = in.readString();
        this.lastStartTime = in.readString();
        this.lastEndTime = in.readString();
        this.showLastEndTime = in.readString();
        // Marker 0 leaves the field null without reading a long; any other marker means a long
        // follows.
        if (in.readByte() == 0) {
            this.activityId = null;
        } else {
            this.activityId = in.readLong();
        }
        this.regulation = in.readString();
        if (in.readByte() == 0) {
            this.score = null;
        } else {
            this.score = in.readInt();
        }
    }

    public static final Creator<StudyChallengeBean> CREATOR = new Creator<StudyChallengeBean>() {
        @Override
        public StudyChallengeBean createFromParcel(Parcel source) {
            return new StudyChallengeBean(source);
        }

        @Override
        public StudyChallengeBean[] newArray(int size) {
            return new StudyChallengeBean[size];
        }
    };
}
