/*
 * Carries an activity's start status and title as a result event that can cross an Android Parcel.
 * Getters and setters wrap the two private fields; writeToParcel writes the int and then the
 * string, the Parcel constructor reads them in that order, and CREATOR, also returned by
 * getCREATOR, rebuilds instances. Only these two fields are written, and nothing from
 * BaseResultEvent is written by this class.
 */
package cn.lanvelio.doctor.business.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class Other extends BaseResultEvent implements Parcelable {

    private int activityStartStatus;
    private String activityTitle;


    public int getActivityStartStatus() {
        return activityStartStatus;
    }

    public void setActivityStartStatus(int activityStartStatus) {
        this.activityStartStatus = activityStartStatus;
    }

    public Other() {
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int arg1) {
        // Status comes before title, and the constructor depends on this order.
        out.writeInt(activityStartStatus);
        out.writeString(activityTitle);
    }

    /**
     * 描述内容
     * 返回 ：描述文件封装的contents，有些特殊对象包含了文件序列化。
     * 如果含有则返回：Parcelable.CONTENT_FILE_DESCRIPTOR
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel
     * 用于在反序列化时初始化此类对象
     */
    protected Other(Parcel in) {
        activityStartStatus = in.readInt();
        activityTitle = in.readString();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<Other> CREATOR = new Creator<Other>() {
        public Other createFromParcel(Parcel in) {
            return new Other(in);
        }

        public Other[] newArray(int size) {
            return new Other[size];
        }
    };

    /**
     * Returns the same static CREATOR for callers that reach it through a method.
     */
    public static Creator<Other> getCREATOR() {
        return CREATOR;
    }
}
