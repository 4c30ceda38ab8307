/*
 * Holds the task-center state as plain fields: a certification value, the consecutive check-in
 * count, whether today is signed, date and week strings, and the task list. The nested Task holds
 * one task's code, texts, image, award, status and view type. Task is Parcelable, so a single task
 * can be passed to another screen; the outer model is not Parcelable. Task's writeToParcel and its
 * Parcel constructor share one field order: five strings, then two ints.
 */
package cn.lanvelio.doctor.business.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 绿豆任务中心：今天的签到状态、连续签到天数和任务列表
 */
public class GetLvDouModel {
    /**
     * This is an int, not a boolean, so callers compare its value instead of testing it as a flag.
     */
    private int certified;
    /**
     * Defaults to 0 when the data leaves it out.
     */
    private int continuityNum;
    private boolean signed;
    private String date;
    private String week;
    /**
     * Null when absent, because no empty list is created here, so check it before iterating.
     */
    private List<Task> tasks;

    /**
     * Only this nested class is Parcelable. Being static, a Task holds no reference to the outer
     * model and can be built or passed on by itself.
     */
    public static class Task implements Parcelable {
        private String code;
        private String title;
        private String description;
        private String img;
        /**
         * The award is a string, so it is shown as received and never summed here.
         */
        private String award;
        private int status;
        /**
         * A plain int kept apart from status; neither is checked against any range here.
         */
        private int viewType;

        public Task() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.img);
            dest.writeString(this.award);
            // The two ints go last, after the five strings, matching the reading order in the
            // constructor.
            dest.writeInt(this.status);
            dest.writeInt(this.viewType);
        }

        /**
         * Reads back in write order, and any string written as null reads back as null.
         */
        protected Task(Parcel in) {
            this.code = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.img = in.readString();
            this.award = in.readString();
            this.status = in.readInt();
            this.viewType = in.readInt();
        }

        /**
         * Android finds this CREATOR by name to rebuild a Task from a Parcel.
         */
        public static final Creator<Task> CREATOR = new Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel source) {
                return new Task(source);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };
    }

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public int getContinuityNum() {
        return continuityNum;
    }

    public void setContinuityNum(int continuityNum) {
        this.continuityNum = continuityNum;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
