/*
 * Carries the parameters for a comment list page: a page flag, a paging offset and its temporary
 * copy, the page size, an open id, list, add and course types, a position and a topic. It can be
 * passed through an Android Parcel. The parcel constructor reads fields in the same order
 * writeToParcel writes them. nextIdTemp is not parcelled, so a restored copy has it at 0.
 * checkParams always returns true, so no field is validated.
 */
package cn.lanvelio.doctor.business.common.commentList;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 获取评论列表主页面传参
 */
public class PageBeanCommentMain extends BaseViewData implements Parcelable{
    /**
     * 页面类型
     */
    public int pageFlag = -1;
    /**
     * 分页偏移量
     */
    public long nextId = 0;
    /**
     * 暂存的分页偏移量
     */
    public long nextIdTemp = 0;

    /**
     * Starts as a new instance, so getTopicMain returns a non-null value unless setTopicMain
     * passes null. A null topic still parcels, since writeParcelable accepts null and
     * readParcelable then returns null.
     */
    public TopicMain topicMain = new TopicMain();

    /**
     * 每页展示多少条记录 默认20条
     */
    public int pageSize = 20;

    /**
     * 文库或者问诊
     */
    public String openId = "";

    public int listType = 3;

    /**
     * 课程和话题的评论添加
     */
    public int topicAddType = 0;

    /**
     * 课程类型
     */
    public int courseType = 0;

    /**
     * 评论位置
     */
    public int sourcePositon = 0;

    public int getSourcePositon() {
        return sourcePositon;
    }

    public void setSourcePositon(int sourcePositon) {
        this.sourcePositon = sourcePositon;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }



    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getTopicAddType() {
        return topicAddType;
    }

    public void setTopicAddType(int topicAddType) {
        this.topicAddType = topicAddType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public boolean checkParams() {
        return true;
    }


    public long getNextIdTemp() {
        return nextIdTemp;
    }

    public void setNextIdTemp(long nextIdTemp) {
        this.nextIdTemp = nextIdTemp;
    }

    public TopicMain getTopicMain() {
        return topicMain;
    }

    public void setTopicMain(TopicMain topicMain) {
        this.topicMain = topicMain;
    }

    /**
     * Leaves every field at its declared initial value.
     */
    public PageBeanCommentMain(){

    }

    /**
     * Each read must match the write at the same position. For example, moving readLong for nextId
     * after pageSize would read pageSize's int as part of a long and shift every later field.
     */
    protected PageBeanCommentMain(Parcel in) {
        pageFlag = in.readInt();
        nextId = in.readLong();
        pageSize = in.readInt();
        openId = in.readString();
        listType = in.readInt();
        topicAddType = in.readInt();
        courseType = in.readInt();
        sourcePositon = in.readInt();
        // TopicMain's class loader is supplied so its Parcelable creator can be found when
        // reading.
        topicMain = (TopicMain) in.readParcelable(TopicMain.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are held in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageFlag);
        dest.writeLong(nextId);
        dest.writeInt(pageSize);
        dest.writeString(openId);
        dest.writeInt(listType);
        dest.writeInt(topicAddType);
        dest.writeInt(courseType);
        dest.writeInt(sourcePositon);
        // The incoming flags are passed on to the nested topic.
        dest.writeParcelable(topicMain, flags);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<PageBeanCommentMain> CREATOR = new Creator<PageBeanCommentMain>() {
        @Override
        public PageBeanCommentMain createFromParcel(Parcel in) {
            return new PageBeanCommentMain(in);
        }

        @Override
        public PageBeanCommentMain[] newArray(int size) {
            // Returns an array of the given length filled with nulls.
            return new PageBeanCommentMain[size];
        }
    };

}
