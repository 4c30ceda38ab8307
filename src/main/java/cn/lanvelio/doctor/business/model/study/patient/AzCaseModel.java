/*
 * Holds one case record of a study project and flattens it into an Android Parcel so it can travel
 * between components. writeToParcel emits six values, the Parcel constructor reads them back in
 * the same sequence, and CREATOR is what the framework calls to rebuild single instances or sized
 * arrays.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import android.os.Parcel;
import android.os.Parcelable;

public class AzCaseModel implements Parcelable{
    public String projectNo;    //研究项目编号
    public String patientOpenId;//病人id
    public String caseName;     //病例名称
    public int hased;           //是否签署了知情同意书
    public int showStatement;   //是否展示知情同意书

    public AzCaseModel() {
    }

    public String statement;     //知情同意书
    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int arg1) {
        // The write order here is projectNo, patientOpenId, caseName, hased, showStatement,
        // statement; the constructor must read in exactly this sequence, or every later value
        // lands in the wrong field.
        out.writeString(projectNo);
        out.writeString(patientOpenId);
        out.writeString(caseName);
        out.writeInt(hased);
        out.writeInt(showStatement);
        out.writeString(statement);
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
    protected AzCaseModel(Parcel in) {
        // Mirrors writeToParcel step for step, so a null string written there comes back as null
        // here.
        projectNo = in.readString();
        patientOpenId = in.readString();
        caseName = in.readString();
        hased = in.readInt();
        showStatement = in.readInt();
        statement = in.readString();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<AzCaseModel> CREATOR = new Creator<AzCaseModel>() {
        public AzCaseModel createFromParcel(Parcel in) {
            return new AzCaseModel(in);
        }

        public AzCaseModel[] newArray(int size) {
            return new AzCaseModel[size];
        }
    };
}
