/*
 * Holds the supplementary text and images for one category code of a question, and is Parcelable
 * so a draft can be handed between screens. Both image lists start as empty ArrayLists, so a new
 * instance can be appended to without null checks. The setters and the Parcel constructor can
 * replace them, with null included. writeToParcel and the Parcel constructor share one field
 * order: code, name, content, imgs, imgsLocal.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题的补充信息：某一分类（code）下的文字和图片，imgsLocal 是还没上传的本地图片
 */
public class QuestionExtend implements Parcelable {
    private String code;
    private String name;
    private String content;
    private List<String> imgs = new ArrayList<String>();
    private List<String> imgsLocal = new ArrayList<String>();

    public QuestionExtend() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Stores the reference as given instead of copying into the existing list, so later changes to
     * the caller's list show up here.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getImgsLocal() {
        return imgsLocal;
    }

    public void setImgsLocal(List<String> imgsLocal) {
        this.imgsLocal = imgsLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeStringList(this.imgs);
        dest.writeStringList(this.imgsLocal);
    }

    protected QuestionExtend(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        // Both lists are rebuilt as new ArrayLists, so the object read back never shares a list
        // with the one written. A list written as null reads back as null, which replaces the
        // empty default.
        this.imgs = in.createStringArrayList();
        this.imgsLocal = in.createStringArrayList();
    }

    public static final Creator<QuestionExtend> CREATOR = new Creator<QuestionExtend>() {
        @Override
        public QuestionExtend createFromParcel(Parcel source) {
            return new QuestionExtend(source);
        }

        @Override
        public QuestionExtend[] newArray(int size) {
            return new QuestionExtend[size];
        }
    };
}
