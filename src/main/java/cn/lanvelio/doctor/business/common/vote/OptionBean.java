/*
 * A Parcelable holder of one answer option that travels between screens in a Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. CREATOR rebuilds
 * options through that constructor, and QuestionBean uses it to carry a question's options.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a questionnaire question: its text and images, how many people chose it, whether
 * the user chose it (selected), and, once the question is answered (answer), its share of the
 * votes as shown ("37.5%").
 */
public class OptionBean implements Parcelable {
    private int id;
    private String content;
    private ArrayList<String> imgs;
    /**
     * Count of people who picked this option; votePercent is separate display text and is not
     * derived from it here.
     */
    private int num;
    private boolean selected;
    private boolean answer;
    private String votePercent;

    public OptionBean() {
    }

    protected OptionBean(Parcel in) {
        // Fields are read in the order writeToParcel wrote them; changing one order without the
        // other shifts every later field.
        id = in.readInt();
        content = in.readString();
        // A null list is written as -1 and read back as null, so imgs may still be null after a
        // round trip.
        imgs = in.createStringArrayList();
        num = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
        answer = in.readByte() != 0;
        votePercent = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getVotePercent() {
        return votePercent;
    }

    public void setVotePercent(String votePercent) {
        this.votePercent = votePercent;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeStringList(imgs);
        dest.writeInt(num);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (answer ? 1 : 0));
        dest.writeString(votePercent);
    }

    /**
     * Parcel looks up this static field by the name CREATOR to rebuild an OptionBean; newArray
     * serves typed arrays.
     */
    public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
        @Override
        public OptionBean createFromParcel(Parcel source) {
            return new OptionBean(source);
        }

        @Override
        public OptionBean[] newArray(int size) {
            return new OptionBean[size];
        }
    };
}
