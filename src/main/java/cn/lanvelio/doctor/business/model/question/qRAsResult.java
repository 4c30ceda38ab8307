/*
 * Holds one answer as a voice string and a text content string, and is Parcelable with voice
 * written before content. Either value may be null, and the Parcel write and read keep a null as
 * null. The getters and setters add no checks, so an instance with both values null is possible.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问题的推荐回答：语音或文字
 */
public class qRAsResult implements Parcelable {
    private String voice;
    private String content;

    public qRAsResult() {
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay voice, then content, to match the constructor, because a Parcel is
        // read back by position.
        dest.writeString(this.voice);
        dest.writeString(this.content);
    }

    protected qRAsResult(Parcel in) {
        this.voice = in.readString();
        this.content = in.readString();
    }

    public static final Creator<qRAsResult> CREATOR = new Creator<qRAsResult>() {
        @Override
        public qRAsResult createFromParcel(Parcel source) {
            return new qRAsResult(source);
        }

        @Override
        public qRAsResult[] newArray(int size) {
            return new qRAsResult[size];
        }
    };
}
