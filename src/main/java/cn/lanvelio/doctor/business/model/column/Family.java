/*
 * Parcelable event result for one column, holding its id, background image, name, host, hospital,
 * motto, subscriber count, amount description, browsed and subscribed flags and the owner's
 * openId. Strings start as empty strings and numbers and flags as zero or false. writeToParcel
 * writes the fields in declaration order, and the Parcel constructor reads them back in that same
 * order.
 */
package cn.lanvelio.doctor.business.model.column;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class Family extends BaseResultEvent implements Parcelable {

    public long id = 0;// 栏目 id
    public String img = "";// 栏目背景
    public String name = "";// 栏目名称
    public String ownerName = "";// 主持人
    public String hospital = "";// 医院
    public String motto = "";// 栏目标语
    public int subscriberNum = 0;// 订阅人数
    public String amountDesc = "";// 栏目金额描述

    /**
     * 浏览记录
     */
    public boolean browsed = false;
    /**
     * 管理列表判断是否已订阅
     */
    public boolean subscribed = false;
    /**
     * 医生openId
     */
    public String ownerOid = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getSubscriberNum() {
        return subscriberNum;
    }

    public void setSubscriberNum(int subscriberNum) {
        this.subscriberNum = subscriberNum;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.img);
        dest.writeString(this.name);
        dest.writeString(this.ownerName);
        dest.writeString(this.hospital);
        dest.writeString(this.motto);
        dest.writeInt(this.subscriberNum);
        dest.writeString(this.amountDesc);
        // Each flag is written as byte 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.browsed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.ownerOid);
    }

    public Family() {
    }

    /**
     * A null written for a string is read back as null, so the empty-string defaults are not
     * restored for that field.
     */
    protected Family(Parcel in) {
        this.id = in.readLong();
        this.img = in.readString();
        this.name = in.readString();
        this.ownerName = in.readString();
        this.hospital = in.readString();
        this.motto = in.readString();
        this.subscriberNum = in.readInt();
        this.amountDesc = in.readString();
        this.browsed = in.readByte() != 0;
        this.subscribed = in.readByte() != 0;
        // ownerOid is read last and must stay last in writeToParcel too, or every read after the
        // change would shift.
        this.ownerOid = in.readString();
    }

    public static final Creator<Family> CREATOR = new Creator<Family>() {
        public Family createFromParcel(Parcel source) {
            return new Family(source);
        }

        public Family[] newArray(int size) {
            return new Family[size];
        }
    };

    /**
     * Static accessor returning the shared CREATOR instance.
     */
    public static Creator<Family> getCREATOR() {
        return CREATOR;
    }


    public boolean isBrowsed() {
        return browsed;
    }

    public void setBrowsed(boolean browsed) {
        this.browsed = browsed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getOwnerOid() {
        return ownerOid;
    }

    public void setOwnerOid(String ownerOid) {
        this.ownerOid = ownerOid;
    }


}
