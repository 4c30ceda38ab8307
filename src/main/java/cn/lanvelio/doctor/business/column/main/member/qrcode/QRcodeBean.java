/*
 * Parcelable carrier for the QR card fields, filled by the column detail screen and read back by
 * QRcodeActivity. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so a new field must go at the same position in both or every later value shifts.
 */
package cn.lanvelio.doctor.business.column.main.member.qrcode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 二维码数据
 */
public class QRcodeBean implements Parcelable {
    public String name;
    public String ownerOid;
    public String ownerHead;
    public String ownerName;
    public String hospital;
    public String qrCodeUrl;
    public List<String> discount;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ownerOid);
        dest.writeString(ownerHead);
        dest.writeString(ownerName);
        dest.writeString(hospital);
        dest.writeString(qrCodeUrl);
        // A null discount list is written as a null marker that createStringArrayList turns back
        // into null, so the QR screen's null check still applies after the trip.
        dest.writeStringList(discount);
    }

    public QRcodeBean() {

    }

    protected QRcodeBean(Parcel in) {
        name = in.readString();
        ownerOid = in.readString();
        ownerHead = in.readString();
        ownerName = in.readString();
        hospital = in.readString();
        qrCodeUrl = in.readString();
        discount = in.createStringArrayList();
    }

    public static final Creator<QRcodeBean> CREATOR = new Creator<QRcodeBean>() {
        public QRcodeBean createFromParcel(Parcel in) {
            return new QRcodeBean(in);
        }

        public QRcodeBean[] newArray(int size) {
            return new QRcodeBean[size];
        }
    };
}
