/*
 * Holds the data for publishing a question, and parcels it for passing between Android components.
 * That data is the text, target doctor, image list, open flag, sex and age, hospital entry time,
 * extra entries and department ids. writeToParcel and the protected Parcel constructor share one
 * fixed field order, which CREATOR relies on when rebuilding an instance. The nested
 * QuestionExtend list is parceled through that class's own CREATOR.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

public class QuestionPublishModel extends BaseResultEvent implements Parcelable{
    private String content;
    private String toDocOpenId;
    /**
     * Starts as an empty list so callers can add images on a new model right away; after
     * unparceling it is whatever list createStringArrayList rebuilt.
     */
    private List<String> imgs = new ArrayList<String>();
    private boolean isOpen;
    /**
     * Defaults to -1 rather than Java's 0, and the value is parceled unchanged, so a model whose
     * sex was never set still reads -1 after a round trip.
     */
    private int sex = -1;
    private String enterHosTime;
    /**
     * Like imgs, initialised empty so getExList is non-null on a new model; setExList can still
     * replace it with any reference, including null.
     */
    private ArrayList<QuestionExtend> exList = new ArrayList<QuestionExtend>();
    private int age;
    private String deptIds;

    public QuestionPublishModel(){}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToDocOpenId() {
        return toDocOpenId;
    }

    public void setToDocOpenId(String toDocOpenId) {
        this.toDocOpenId = toDocOpenId;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEnterHosTime() {
        return enterHosTime;
    }

    public void setEnterHosTime(String enterHosTime) {
        this.enterHosTime = enterHosTime;
    }


    public ArrayList<QuestionExtend> getExList() {
        return exList;
    }

    public void setExList(ArrayList<QuestionExtend> exList) {
        this.exList = exList;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public static Parcelable.Creator<QuestionPublishModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.toDocOpenId);
        dest.writeStringList(this.imgs);
        dest.writeByte(isOpen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sex);
        dest.writeString(this.enterHosTime);
        // writeTypedList requires QuestionExtend to be Parcelable; the reader pairs it with
        // QuestionExtend.CREATOR.
        dest.writeTypedList(this.exList);
        dest.writeInt(this.age);
        dest.writeString(this.deptIds);
    }

    /**
     * Must read in the same order and types as writeToParcel. For example, swapping the sex and
     * age reads alone would silently swap their values, since both are ints and no type mismatch
     * would surface.
     */
    protected QuestionPublishModel(Parcel in) {
        this.content = in.readString();
        this.toDocOpenId = in.readString();
        this.imgs = in.createStringArrayList();
        this.isOpen = in.readByte() != 0;
        this.sex = in.readInt();
        this.enterHosTime = in.readString();
        this.exList = in.createTypedArrayList(QuestionExtend.CREATOR);
        this.age = in.readInt();
        this.deptIds = in.readString();
    }

    /**
     * Android finds this static field by name to unparcel the model; the two callbacks only
     * forward to createItem and createArray.
     */
    public static final Parcelable.Creator<QuestionPublishModel> CREATOR = new Parcelable.Creator<QuestionPublishModel>() {

        @Override
        public QuestionPublishModel createFromParcel(Parcel source) {
            return createItem(source);
        }


        @Override
        public QuestionPublishModel[] newArray(int size) {
            return createArray(size);
        }

        QuestionPublishModel createItem(Parcel source) {
            return new QuestionPublishModel(source);
        }

        QuestionPublishModel[] createArray(int size) {
            return new QuestionPublishModel[size];
        }
    };
}
