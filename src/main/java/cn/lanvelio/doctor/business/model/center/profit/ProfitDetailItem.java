/*
 * Parcelable profit entry that stores its amount as an integer count of hundredths and shows it as
 * a two-decimal string. Its raw time string is reformatted to the month-day pattern through
 * DateUtils.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.math.BigDecimal;

public class ProfitDetailItem implements Parcelable {
    private String time;
    /**
     * Not part of the parcel layout, so an item rebuilt from a Parcel has this field null.
     */
    public String sectionTime;
    /** 金额 */
    public int amount;
    /** 收益类型名字 */
    public String title;
    /** 单号 */
    public long serId;
    /** 跳转需要的ID */
    public long refOpenId;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Passes the raw time to DateUtils.convertDateFormat with the month-day pattern; what null or
     * malformed input gives is decided there.
     */
    public String getConvertTime() {
        return DateUtils.convertDateFormat(time, DateUtils.MONTH_DAY_PATTERN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: int, String, String, long,
        // long.
        dest.writeInt(this.amount);
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeLong(this.serId);
        dest.writeLong(this.refOpenId);
    }

    public ProfitDetailItem() {
    }

    protected ProfitDetailItem(Parcel in) {
        this.amount = in.readInt();
        this.title = in.readString();
        this.time = in.readString();
        this.serId = in.readLong();
        this.refOpenId = in.readLong();
    }

    public static final Creator<ProfitDetailItem> CREATOR = new Creator<ProfitDetailItem>() {
        public ProfitDetailItem createFromParcel(Parcel source) {
            return new ProfitDetailItem(source);
        }

        public ProfitDetailItem[] newArray(int size) {
            return new ProfitDetailItem[size];
        }
    };

    public String getConvertAmount() {
        // Divides by 100 and fixes two decimals, so 1234 gives "12.34" and 5 gives "0.05".
        // Dividing by 100 always terminates, so the rounding mode never changes a digit.
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
