/*
 * Pairs a province, city and area location, given as three numeric ids and three names, with a
 * chosen hospital's openId, full name and short name. It passes these nine values through an
 * Android Parcel. writeToParcel writes the three longs first and then the six strings. The
 * protected Parcel constructor reads them back in exactly that order, so the two must change
 * together. CREATOR is the hook Android uses to rebuild an instance or allocate an array, each
 * through a small helper.
 */
package cn.lanvelio.doctor.business.model.center;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description :  省市区实体类
 */

public class AreaModel implements Parcelable {

    /**
     * 医院所属省id
     */
    private long hosProvinceId;
    /**
     * 医院所属市id
     */
    private long hosCityId;
    /**
     * 医院所属区id
     */
    private long hosAreaId;
    /**
     * 医院所属省
     */
    private String hosProvince;
    /**
     * 医院所属市
     */
    private String hosCity;
    /**
     * 医院所属区
     */
    private String hosArea;
    /**
     * 选择医院的openId
     */
    private String hosOpenId;
    /**
     * 选择医院全称
     */
    private String fullName;
    /**
     * 选择医院简称
     */
    private String shortName;


    /**
     * The ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    public long getHosProvinceId() {
        return hosProvinceId;
    }

    public void setHosProvinceId(long hosProvinceId) {
        this.hosProvinceId = hosProvinceId;
    }

    public long getHosCityId() {
        return hosCityId;
    }

    public void setHosCityId(long hosCityId) {
        this.hosCityId = hosCityId;
    }

    public long getHosAreaId() {
        return hosAreaId;
    }

    public void setHosAreaId(long hosAreaId) {
        this.hosAreaId = hosAreaId;
    }

    public String getHosProvince() {
        return hosProvince;
    }

    public void setHosProvince(String hosProvince) {
        this.hosProvince = hosProvince;
    }

    public String getHosCity() {
        return hosCity;
    }

    public void setHosCity(String hosCity) {
        this.hosCity = hosCity;
    }

    public String getHosArea() {
        return hosArea;
    }

    public void setHosArea(String hosArea) {
        this.hosArea = hosArea;
    }




    public String getHosOpenId() {
        return hosOpenId;
    }

    public void setHosOpenId(String hosOpenId) {
        this.hosOpenId = hosOpenId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs go first, in province, city, area order. The constructor reads the same three
        // longs before any string.
        dest.writeLong(this.hosProvinceId);
        dest.writeLong(this.hosCityId);
        dest.writeLong(this.hosAreaId);
        // writeString accepts null and readString returns it as null, so missing names and
        // hospital fields survive the round trip.
        dest.writeString(this.hosProvince);
        dest.writeString(this.hosCity);
        dest.writeString(this.hosArea);
        dest.writeString(this.hosOpenId);
        dest.writeString(this.fullName);
        dest.writeString(this.shortName);
    }

    /**
     * Java drops the implicit no-argument constructor once the Parcel constructor is declared.
     * This one is written out so a model can be created empty and filled through setters.
     */
    public AreaModel() {
    }

    /**
     * Must read the nine values in the same order writeToParcel wrote them: three longs, then
     * hosProvince, hosCity, hosArea, hosOpenId, fullName and shortName.
     */
    protected AreaModel(Parcel in) {
        this.hosProvinceId = in.readLong();
        this.hosCityId = in.readLong();
        this.hosAreaId = in.readLong();
        this.hosProvince = in.readString();
        this.hosCity = in.readString();
        this.hosArea = in.readString();
        this.hosOpenId = in.readString();
        this.fullName = in.readString();
        this.shortName = in.readString();
    }

    /**
     * The static field Android looks up by name to turn a Parcel back into an AreaModel.
     * parseParcel and newAreaModelArray are the helpers the two overrides forward to.
     */
    public static final Parcelable.Creator<AreaModel> CREATOR = new Parcelable.Creator<AreaModel>() {
        public AreaModel parseParcel(Parcel source) {
            return new AreaModel(source);
        }

        public AreaModel[] newAreaModelArray(int size) {
            return new AreaModel[size];
        }

        @Override
        public AreaModel createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return newAreaModelArray(size);
        }
    };
}
