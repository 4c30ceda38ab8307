/*
 * Carries identity and bank details together with an int flag, and moves them across an Android
 * Parcel. writeToParcel and the Parcel constructor handle one int and then four strings in
 * matching order, and CREATOR rebuilds single objects or sized arrays for the framework.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckInfoModel implements Parcelable{
    public int show;    //是否需要填写
    public String idCardNo;    //身份证号
    public String bankNo;    //银行卡号
    public String bankName;    //开户行名称
    public String subName;    //开户支行名称

    public CheckInfoModel() {
    }

    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int arg1) {
        // show goes first as an int, and the constructor reads it first too; reordering only one
        // side would misread every string that follows.
        out.writeInt(show);
        out.writeString(idCardNo);
        out.writeString(bankNo);
        out.writeString(bankName);
        out.writeString(subName);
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
    protected CheckInfoModel(Parcel in) {
        show = in.readInt();
        idCardNo = in.readString();
        bankNo = in.readString();
        bankName = in.readString();
        subName = in.readString();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<CheckInfoModel> CREATOR = new Creator<CheckInfoModel>() {
        public CheckInfoModel createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which performs all the field reads.
            return new CheckInfoModel(in);
        }

        public CheckInfoModel[] newArray(int size) {
            return new CheckInfoModel[size];
        }
    };
}
