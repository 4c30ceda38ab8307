/*
 * Extends a follow-up entry with a type label and its text and background colours, all kept as
 * strings, and makes it Parcelable. The Parcel order is content, type name, images, background
 * colour, text colour, which differs from field declaration order, so the constructor and
 * writeToParcel must change together. QuestionDetailModel rebuilds lists of these through CREATOR.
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
public class QExtendDetail extends BaseResultEvent implements Parcelable {
    private String content;
    private String typeName;
    /**
     * Colours are kept as strings; nothing here parses them.
     */
    private String typeBgColor;
    private String typeColor;
    private List<String> imgs;

    public QExtendDetail() {
        imgs = new ArrayList<String>();
    }

    /**
     * Public, unlike the sibling classes. The image list is created here first because
     * readStringList fills an existing list instead of returning a new one.
     */
    public QExtendDetail(Parcel in) {
        this.content = in.readString();
        this.typeName = in.readString();
        this.imgs = new ArrayList<String>();
        // Must sit between typeName and typeBgColor to match the third write in writeToParcel.
        in.readStringList(this.imgs);
        this.typeBgColor = in.readString();
        this.typeColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.typeName);
        dest.writeStringList(this.imgs);
        dest.writeString(this.typeBgColor);
        dest.writeString(this.typeColor);
    }

    public static Creator<QExtendDetail> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<QExtendDetail> CREATOR = new Creator<QExtendDetail>() {
        @Override
        public QExtendDetail createFromParcel(Parcel source) {
            return new QExtendDetail(source);
        }

        @Override
        public QExtendDetail[] newArray(int size) {
            return new QExtendDetail[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getTypeBgColor() {
        return typeBgColor;
    }

    public void setTypeBgColor(String typeBgColor) {
        this.typeBgColor = typeBgColor;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

}
