/*
 * Holds one page of subject entries with paging counters and an Other record, and moves the whole
 * page across an Android Parcel. writeToParcel writes pageSize, the typed SubjectMain list, the
 * nested Other, and then pages and pageNum. The Parcel constructor reads the same five items in
 * order, using SubjectMain.CREATOR for the list, so SubjectMain's parcel format has to stay in
 * step with this one.
 */
package cn.lanvelio.doctor.business.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class SubjectMainList extends BaseResultEvent implements Parcelable {
    private int pageSize;
    /**
     * list and other start as an empty list and a fresh Other, so a page built with the no-arg
     * constructor has no null members until a setter or unparcelling replaces them.
     */
    public ArrayList<SubjectMain> list = new ArrayList<>();
    public Other other = new Other();
    private int pages;
    private int pageNum;

    public SubjectMainList() {
    }

    /* 本类可以被许多 holder(容器)封装。
       * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
       * 的write方法来输出对象，implements Parcelable
       * 还需要重写 describeContents 方法
       */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageSize);
        // writeTypedList writes the element count and each entry's fields without class names,
        // which is why the reader passes SubjectMain.CREATOR explicitly; a null list is written as
        // a count of -1 and is read back as null.
        out.writeTypedList(list);
        out.writeParcelable(other, flags);
        out.writeInt(pages);
        out.writeInt(pageNum);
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
    protected SubjectMainList(Parcel in) {
        pageSize = in.readInt();
        list = in.createTypedArrayList(SubjectMain.CREATOR);
        other = in.readParcelable(Other.class.getClassLoader());
        pages = in.readInt();
        pageNum = in.readInt();
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<SubjectMainList> CREATOR = new Creator<SubjectMainList>() {
        public SubjectMainList createFromParcel(Parcel in) {
            return new SubjectMainList(in);
        }

        public SubjectMainList[] newArray(int size) {
            return new SubjectMainList[size];
        }
    };

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<SubjectMain> getList() {
        return list;
    }

    public void setList(ArrayList<SubjectMain> list) {
        this.list = list;
    }

    public Other getOther() {
        return other;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public static Creator<SubjectMainList> getCREATOR() {
        return CREATOR;
    }
}
