/*
 * Holds the text and image list of one follow-up entry as a result event that can be parcelled.
 * Its two fields are written as a string and then a string list, and the protected constructor
 * reads them back in that order.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 追问/追加
 */
public class QExtend extends BaseResultEvent implements Parcelable {
    private String content;
    private List<String> imgs;

    public QExtend() {
        // New instances start with an empty image list, so callers can add to getImgs() before any
        // setter runs.
        imgs = new ArrayList<String>();
    }

    protected QExtend(Parcel in) {
        this.content = in.readString();
        // Builds a fresh list from the Parcel rather than filling an existing one.
        this.imgs = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public static Creator<QExtend> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeStringList(this.imgs);
    }

    public static final Creator<QExtend> CREATOR = new Creator<QExtend>() {
        @Override
        public QExtend createFromParcel(Parcel source) {
            return new QExtend(source);
        }

        @Override
        public QExtend[] newArray(int size) {
            return new QExtend[size];
        }
    };
}
