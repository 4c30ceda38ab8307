/*
 * Carries the part of a goods item that a coupon needs, using public fields that callers set
 * directly, and passes it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the five strings in the same order, and CREATOR relies on that order to
 * rebuild the object.
 */
package cn.lanvelio.doctor.business.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsForCoupon implements Parcelable{
    public String gcode = "";    //商品代码
    public String name = "";    //商品名称
    public String type = "";    //商品类型：COUPON（优惠券），MESSAGE（留言消息），REFCOLLECTION（推文），APPS（已安装（外部打开）），URL（外部打开）
    public String typeName = ""; //类型描述
    public String refOpenId = ""; //一类推文对应的openId

    public GoodsForCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in GoodsForCoupon(Parcel), so a new field goes at the
        // end of both.
        dest.writeString(gcode);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(typeName);
        dest.writeString(refOpenId);
    }

    protected GoodsForCoupon(Parcel in) {
        gcode = in.readString();
        name = in.readString();
        type = in.readString();
        typeName = in.readString();
        refOpenId = in.readString();
    }

    public static final Parcelable.Creator<GoodsForCoupon> CREATOR = new Parcelable.Creator<GoodsForCoupon>() {
        @Override
        public GoodsForCoupon createFromParcel(Parcel in) {
            return new GoodsForCoupon(in);
        }

        @Override
        public GoodsForCoupon[] newArray(int size) {
            // The returned array has every slot null until it is filled.
            return new GoodsForCoupon[size];
        }
    };
}
