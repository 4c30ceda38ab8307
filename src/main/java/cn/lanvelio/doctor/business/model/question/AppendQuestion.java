/*
 * Holds one follow-up to a question, with its id, text, creation time and image list, and can
 * cross between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * use the same field order (id, content, created, imgs), because a Parcel is read back by
 * position.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 问题的一条追问
 */
public class AppendQuestion implements Parcelable {
    private long id;
    private String content;
    private String created;
    private ArrayList<String> imgs;

    public AppendQuestion() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor below, so a new field has to go in at the same
        // position in both.
        dest.writeLong(this.id);
        dest.writeString(this.content);
        dest.writeString(this.created);
        dest.writeStringList(this.imgs);
    }

    protected AppendQuestion(Parcel in) {
        this.id = in.readLong();
        this.content = in.readString();
        this.created = in.readString();
        // createStringArrayList gives null when a null list was written, so a null image list
        // survives the round trip.
        this.imgs = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; newArray only allocates
     * an empty array.
     */
    public static final Creator<AppendQuestion> CREATOR = new Creator<AppendQuestion>() {
        @Override
        public AppendQuestion createFromParcel(Parcel source) {
            return new AppendQuestion(source);
        }

        @Override
        public AppendQuestion[] newArray(int size) {
            return new AppendQuestion[size];
        }
    };
}
