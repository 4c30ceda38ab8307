/*
 * Parcelable holder for five GRACE score results stored as doubles: in hospital, six months, one
 * year, one-year repeat infarction and three years after discharge. Each value has a getter and
 * setter. writeToParcel emits the values in declaration order and the Parcel constructor reads
 * them back in that same order. A new instance starts every result at 0.0, so an unset result
 * looks the same as a real zero.
 */
package cn.lanvelio.doctor.business.model.center.tools;

import android.os.Parcel;
import android.os.Parcelable;

public class Grace implements Parcelable {
    private double resultInHospital;  // 入院时GRACE评分结果
    private double resultSixMonth;    // 出院后6个月患者的GRACE评分结果
    private double resultOneYear;     // 出院后1年患者的GRACE评分结果
    private double resultOneYearMI;   // 1年内再次心梗事件的GRACE评分结果
    private double resultThreeYear;   // 出院后3年患者的GRACE评分结果

    public double getResultInHospital() {
        return resultInHospital;
    }

    public void setResultInHospital(double resultInHospital) {
        this.resultInHospital = resultInHospital;
    }

    public double getResultSixMonth() {
        return resultSixMonth;
    }

    public void setResultSixMonth(double resultSixMonth) {
        this.resultSixMonth = resultSixMonth;
    }

    public double getResultOneYear() {
        return resultOneYear;
    }

    public void setResultOneYear(double resultOneYear) {
        this.resultOneYear = resultOneYear;
    }

    public double getResultOneYearMI() {
        return resultOneYearMI;
    }

    public void setResultOneYearMI(double resultOneYearMI) {
        this.resultOneYearMI = resultOneYearMI;
    }

    public double getResultThreeYear() {
        return resultThreeYear;
    }

    public void setResultThreeYear(double resultThreeYear) {
        this.resultThreeYear = resultThreeYear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five doubles in a fixed order; a new field must be appended at the same position both
        // here and in the Parcel constructor.
        dest.writeDouble(this.resultInHospital);
        dest.writeDouble(this.resultSixMonth);
        dest.writeDouble(this.resultOneYear);
        dest.writeDouble(this.resultOneYearMI);
        dest.writeDouble(this.resultThreeYear);
    }

    public Grace() {
    }

    /**
     * Positional read: each readDouble takes the next double that writeToParcel wrote, so field
     * identity rests only on order.
     */
    protected Grace(Parcel in) {
        this.resultInHospital = in.readDouble();
        this.resultSixMonth = in.readDouble();
        this.resultOneYear = in.readDouble();
        this.resultOneYearMI = in.readDouble();
        this.resultThreeYear = in.readDouble();
    }

    /**
     * Creator that Parcel uses to rebuild Grace instances and typed arrays of them.
     */
    public static final Creator<Grace> CREATOR = new Creator<Grace>() {
        public Grace createFromParcel(Parcel source) {
            return new Grace(source);
        }

        public Grace[] newArray(int size) {
            return new Grace[size];
        }
    };
}
