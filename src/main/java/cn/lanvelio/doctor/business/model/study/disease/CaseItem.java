/*
 * Models one saved batch of case photos and each picture in it, both as Parcelables so a batch can
 * travel inside a CaseDetail. CaseItem writes its five scalar fields and then its Picture list.
 * Picture writes its seven fields. Each protected Parcel constructor reads them back in the same
 * order, so both sides must change together.
 */
package cn.lanvelio.doctor.business.model.study.disease;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应分批保存某次病历照片
 */
public class CaseItem implements Parcelable {
    public long itemId; // 分批保存id
    public String batch;// 分批保存批次号
    public String created;// 创建时间
    public int status;// 分批保存状态
    public String checkErrorMsg;// 审核失败原因
    /**
     * Starts as an empty list for new objects, but the Parcel constructor replaces it with
     * whatever was written.
     */
    public List<Picture> pics = new ArrayList<>(); // 病历照片信息，批次图片列表


    public CaseItem() {
    }

    protected CaseItem(Parcel in) {
        itemId = in.readLong();
        batch = in.readString();
        created = in.readString();
        status = in.readInt();
        checkErrorMsg = in.readString();
        // Returns null if a null list was written, so unparcelled batches can lose the empty-list
        // default.
        pics = in.createTypedArrayList(Picture.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeString(batch);
        dest.writeString(created);
        dest.writeInt(status);
        dest.writeString(checkErrorMsg);
        dest.writeTypedList(pics);
    }

    /**
     * One image in a batch, with a compressed url and an original surl. itemId ties it back to the
     * owning CaseItem's itemId.
     */
    public static class Picture implements Parcelable {
        public String id;
        public long itemId; // 分批保存id
        public String url;// 压缩图
        public String surl;// 原图
        public int status;// 分批保存状态
        public long serialNum;// 序号
        public String checkErrorMsg; // 审核错误原因


        public Picture() {
        }

        /**
         * Field order here mirrors writeToParcel: id, itemId, url, surl, status, serialNum,
         * checkErrorMsg.
         */
        protected Picture(Parcel in) {
            id = in.readString();
            itemId = in.readLong();
            url = in.readString();
            surl = in.readString();
            status = in.readInt();
            serialNum = in.readLong();
            checkErrorMsg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeLong(itemId);
            dest.writeString(url);
            dest.writeString(surl);
            dest.writeInt(status);
            dest.writeLong(serialNum);
            dest.writeString(checkErrorMsg);
        }

        public static final Creator<Picture> CREATOR = new Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel in) {
                return new Picture(in);
            }

            @Override
            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };
    }



    /**
     * CaseDetail rebuilds its batch list and its current batch through this CREATOR.
     */
    public static final Creator<CaseItem> CREATOR = new Creator<CaseItem>() {
        @Override
        public CaseItem createFromParcel(Parcel in) {
            return new CaseItem(in);
        }

        @Override
        public CaseItem[] newArray(int size) {
            return new CaseItem[size];
        }
    };
}
