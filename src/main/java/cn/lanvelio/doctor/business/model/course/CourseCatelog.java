/*
 * Holds one catalog entry of a course (a title, start and end times in milliseconds, a duration
 * string, a serial number, a type code, a download URL, three course URL fields, a file id and a
 * cover URL) and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * the thirteen fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Every other method only gets or sets one field.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CourseCatelog extends BaseResultEvent implements Parcelable {
    private String courseOpenId;
    private String title;
    private long startMs;
    private long endMs;
    private String duration;
    private int serialNum;
    private int type;
    private String downloadUrl;
    private String courseUrl;
    private String courseUrl480;
    private String courseUrl720;
    private String fileId;
    private String coverUrl;

    public CourseCatelog() {
    }

    /**
     * Rebuilds an entry from a parcel produced by writeToParcel. Each read must match the write at
     * the same position, because a Parcel carries no field names. Swapping two readString calls
     * silently swaps those two fields, and reading a string where a long was written shifts every
     * later read.
     */
    public CourseCatelog(Parcel in) {
        courseOpenId = in.readString();
        title = in.readString();
        startMs = in.readLong();
        endMs = in.readLong();
        duration = in.readString();
        serialNum = in.readInt();
        type = in.readInt();
        downloadUrl = in.readString();
        courseUrl = in.readString();
        courseUrl480=in.readString();
        courseUrl720 = in.readString();
        fileId = in.readString();
        coverUrl = in.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special marshalling flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them, so a field added
     * here must be added at the same spot there. flags goes unused because no nested Parcelable is
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseOpenId);
        dest.writeString(title);
        dest.writeLong(startMs);
        dest.writeLong(endMs);
        dest.writeString(duration);
        dest.writeInt(serialNum);
        dest.writeInt(type);
        dest.writeString(downloadUrl);
        dest.writeString(courseUrl);
        dest.writeString(courseUrl480);
        dest.writeString(courseUrl720);
        dest.writeString(fileId);
        dest.writeString(coverUrl);
    }

    /**
     * Android looks up this factory to recreate instances from a parcel and to size typed arrays.
     * CourseDetail also hands it to createTypedArrayList to rebuild its list of entries.
     */
    public static final Creator<CourseCatelog> CREATOR = new Creator<CourseCatelog>() {
        @Override
        public CourseCatelog createFromParcel(Parcel in) {
            return new CourseCatelog(in);
        }

        @Override
        public CourseCatelog[] newArray(int size) {
            return new CourseCatelog[size];
        }
    };

    public Creator<CourseCatelog> getCREATOR() {
        return CREATOR;
    }

    public String getCourseOpenId() {
        return courseOpenId;
    }

    public void setCourseOpenId(String courseOpenId) {
        this.courseOpenId = courseOpenId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartMs() {
        return startMs;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public String getCourseUrl480() {
        return courseUrl480;
    }

    public String getCourseUrl720() {
        return courseUrl720;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setCourseUrl480(String courseUrl480) {
        this.courseUrl480 = courseUrl480;
    }

    public void setCourseUrl720(String courseUrl720) {
        this.courseUrl720 = courseUrl720;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
