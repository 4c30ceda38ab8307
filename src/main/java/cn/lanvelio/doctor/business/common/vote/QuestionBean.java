/*
 * A Parcelable holder of one question, carrying its options as a list of OptionBean. writeToParcel
 * and the Parcel constructor must keep the same field order. The options are written and read
 * through OptionBean's own parcel code, so a field added there travels inside a question without
 * change here.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a questionnaire: its title and images, its type ("0" single choice, "1" multiple
 * choice, "2" true/false), whether an answer is required (needed), how many people answered (num)
 * and its options. answer and index are set by the view: answered state and number shown.
 */
public class QuestionBean implements Parcelable {
    private int id;
    private String title;
    /**
     * Kept as a string, so compare it with "0", "1" or "2", not with ints.
     */
    private String type;
    private ArrayList<String> imgs;
    private int num;
    private boolean needed;
    private ArrayList<OptionBean> options;
    private boolean answer;
    private int index;

    public QuestionBean() {
    }

    protected QuestionBean(Parcel in) {
        // Same order as writeToParcel: id, title, type, imgs, num, needed, options, answer, index.
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        imgs = in.createStringArrayList();
        num = in.readInt();
        needed = in.readByte() != 0;
        // createTypedArrayList calls OptionBean.CREATOR for each option; a null list written by
        // writeTypedList comes back null.
        options = in.createTypedArrayList(OptionBean.CREATOR);
        answer = in.readByte() != 0;
        index = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isNeeded() {
        return needed;
    }

    public void setNeeded(boolean needed) {
        this.needed = needed;
    }

    /**
     * Returns the stored list itself, so changes to it change this question.
     */
    public List<OptionBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OptionBean> options) {
        this.options = options;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeStringList(imgs);
        dest.writeInt(num);
        dest.writeByte((byte) (needed ? 1 : 0));
        // Writes a count and then each option through OptionBean.writeToParcel.
        dest.writeTypedList(options);
        dest.writeByte((byte) (answer ? 1 : 0));
        dest.writeInt(index);
    }

    /**
     * Parcel finds this field by the name CREATOR to rebuild a QuestionBean, including its
     * options.
     */
    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
