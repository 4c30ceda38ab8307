/*
 * Parcelable pair of a profit type code and its display name, written and read as two strings in
 * code-then-name order.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfitType implements Parcelable {
    /** 收益类型码 */
    public String code;
    /** 名字 */
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public ProfitType() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping either side would put the name into
     * code.
     */
    protected ProfitType(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    /**
     * Lets Parcel rebuild single ProfitType instances and typed arrays of them.
     */
    public static final Parcelable.Creator<ProfitType> CREATOR = new Creator<ProfitType>() {
        public ProfitType createFromParcel(Parcel source) {
            return new ProfitType(source);
        }

        public ProfitType[] newArray(int size) {
            return new ProfitType[size];
        }
    };
}
