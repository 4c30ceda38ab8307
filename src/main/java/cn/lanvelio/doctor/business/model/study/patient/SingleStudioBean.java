/*
 * Holds a studio entry with an optional numeric id and five strings, and serializes it through an
 * Android Parcel. The nullable Long id is framed by a presence byte, so writer and reader agree on
 * whether a long follows.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleStudioBean implements Parcelable{
    public Long id;
    public String name;
    public String head;
    public String docName;
    public String hosName;
    public String postName;

    public SingleStudioBean() {
    }

    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int arg1) {
        // Unboxing a null Long would throw, so a 0 byte marks absence and a 1 byte precedes the
        // value: id 42 becomes byte 1 then long 42, while a null id is a single 0 byte.
        if (id == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(id);
        }
        // The strings go out as name, docName, hosName, postName, head, which differs from the
        // field declarations; the constructor follows this write order.
        out.writeString(name);
        out.writeString(docName);
        out.writeString(hosName);
        out.writeString(postName);
        out.writeString(head);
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
    protected SingleStudioBean(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        name = in.readString();
        docName = in.readString();
        hosName = in.readString();
        postName = in.readString();
        head = in.readString();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<SingleStudioBean> CREATOR = new Creator<SingleStudioBean>() {
        public SingleStudioBean createFromParcel(Parcel in) {
            return new SingleStudioBean(in);
        }

        public SingleStudioBean[] newArray(int size) {
            return new SingleStudioBean[size];
        }
    };
}
