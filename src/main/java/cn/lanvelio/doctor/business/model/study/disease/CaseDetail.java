/*
 * Holds one patient case with all its photo batches and the batch currently in view, so it can be
 * passed between Android components as a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: the id, five strings, the batch list, the current
 * batch, then the upload flag as one byte. Adding a field means changing both methods at the same
 * position.
 */
package cn.lanvelio.doctor.business.model.study.disease;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CaseDetail implements Parcelable {
    public long caseId;// 病历ID
    public String projectNo;// 项目
    public String patientOpenId;// 病人
    public String caseName;// 姓名
    public String caseNo;// 病历号
    public String status;// 最新病历状态
    public List<CaseItem> caseItemList;// 病历照片
    /**
     * Written with writeParcelable, so a null current batch survives the round trip as null.
     */
    public CaseItem mCaseItem;// 当前病历相册
    public boolean isNewUpload = false;// 是否是当前上传医生创建的病历


    public CaseDetail() {
    }

    protected CaseDetail(Parcel in) {
        caseId = in.readLong();
        projectNo = in.readString();
        patientOpenId = in.readString();
        caseName = in.readString();
        caseNo = in.readString();
        status = in.readString();
        // createTypedArrayList returns null when a null list was written, so caseItemList can be
        // null after unparcelling.
        caseItemList = in.createTypedArrayList(CaseItem.CREATOR);
        mCaseItem = in.readParcelable(CaseItem.class.getClassLoader());
        isNewUpload = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(caseId);
        dest.writeString(projectNo);
        dest.writeString(patientOpenId);
        dest.writeString(caseName);
        dest.writeString(caseNo);
        dest.writeString(status);
        dest.writeTypedList(caseItemList);
        dest.writeParcelable(mCaseItem, flags);
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isNewUpload ? 1 : 0));
    }

    public static final Creator<CaseDetail> CREATOR = new Creator<CaseDetail>() {
        @Override
        public CaseDetail createFromParcel(Parcel in) {
            return new CaseDetail(in);
        }

        @Override
        public CaseDetail[] newArray(int size) {
            return new CaseDetail[size];
        }
    };
}
