package cn.lanvelio.doctor.business.model.study.patient;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Patient summary that can travel in an Intent or Bundle through the Parcelable methods below.
 */
public class SinglePatientBean implements Parcelable {

    public String patientOpenId;
    public String name;
    public String sex;
    public String age;
    public String labels;
    public String mobile;
    public String head;
    public String sicknesses;

    public SinglePatientBean() {
    }

    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int arg1) {
        // Eight strings are written in this order, and the constructor reads the same eight in the
        // same order. A mismatch would shift every later value into the wrong field.
        out.writeString(patientOpenId);
        out.writeString(name);
        out.writeString(sex);
        out.writeString(age);
        out.writeString(labels);
        out.writeString(mobile);
        out.writeString(head);
        out.writeString(sicknesses);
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
    protected SinglePatientBean(Parcel in) {
        patientOpenId = in.readString();
        name = in.readString();
        sex = in.readString();
        age = in.readString();
        labels = in.readString();
        mobile = in.readString();
        head = in.readString();
        sicknesses = in.readString();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<SinglePatientBean> CREATOR = new Creator<SinglePatientBean>() {
        public SinglePatientBean createFromParcel(Parcel in) {
            return new SinglePatientBean(in);
        }

        public SinglePatientBean[] newArray(int size) {
            return new SinglePatientBean[size];
        }
    };
}
