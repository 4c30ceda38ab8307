/*
 * Parcelable withdrawal outcome carrying a result message, a result code and an integer amount,
 * serialized as String, String, int.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawResult implements Parcelable {
    /** 提现结果 */
    public String resultInfo;
    /** 提现结果码 */
    public String resultCode;
    /** 可提现金额 */
    public int amount;

    public WithdrawResult() {
    }

    /**
     * Must mirror the order in writeToParcel; a mismatch would read the amount out of string data
     * and misalign every value after it.
     */
    protected WithdrawResult(Parcel in) {
        this.resultInfo = in.readString();
        this.resultCode = in.readString();
        this.amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultInfo);
        dest.writeString(this.resultCode);
        dest.writeInt(this.amount);
    }

    /**
     * Creator that Parcel uses to build single results and typed arrays of them.
     */
    public static final Creator<WithdrawResult> CREATOR = new Creator<WithdrawResult>() {
        public WithdrawResult createFromParcel(Parcel source) {
            return new WithdrawResult(source);
        }

        public WithdrawResult[] newArray(int size) {
            return new WithdrawResult[size];
        }
    };
}
