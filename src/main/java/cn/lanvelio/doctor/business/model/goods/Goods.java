/*
 * Holds one redeemable goods item and passes it between Android components by writing it into a
 * Parcel. writeToParcel and the Parcel constructor must handle the same nine fields in the same
 * order: seven strings and two ints. CREATOR is the entry point the platform uses to rebuild an
 * instance, and getCREATOR returns that same static object. Every String field starts as "", so a
 * default-constructed item returns empty text rather than null. A value read back from a Parcel is
 * whatever was written, so a null written in comes back as null.
 */
package cn.lanvelio.doctor.business.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable {

    private String gcode = "";     //商品代码
    private String gname = "";     //商品名称
    /**
     * Kept signed because a negative value marks an unlimited supply. Stock checks must therefore
     * treat a value such as -1 as available, not as sold out.
     */
    private int amount = 0;     //剩余数量，小于0表示无限数量
    private String describe = ""; //商品的描述文字
    private int expireDay = 0;   //领取后有效天数
    private String type = "";    //商品类型：COUPON（优惠券），MESSAGE（留言消息），REFCOLLECTION（推文），APPS（已安装（外部打开））,URL(链接)
    private String typeName = ""; //商品类型描述
    private String amountDesc = "";
    private String refOpenId =""; //一类推文的代码

    public Goods() {
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    /**
     * Returns the static CREATOR field itself rather than building a new creator.
     */
    public static Parcelable.Creator<Goods> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format. Adding a field means appending it here and reading
        // it at the same position in Goods(Parcel).
        dest.writeString(gcode);
        dest.writeString(gname);
        dest.writeInt(amount);
        dest.writeString(describe);
        dest.writeInt(expireDay);
        dest.writeString(type);
        dest.writeString(typeName);
        dest.writeString(amountDesc);
        dest.writeString(refOpenId);
    }

    /**
     * Reads must mirror writeToParcel exactly. Swapping two reads of the same kind shifts values
     * silently, and putting an int read where a string was written misaligns every field after it.
     */
    protected Goods(Parcel in) {
        gcode = in.readString();
        gname = in.readString();
        amount = in.readInt();
        describe = in.readString();
        expireDay = in.readInt();
        type = in.readString();
        typeName = in.readString();
        amountDesc = in.readString();
        refOpenId = in.readString();
    }

    /**
     * The platform uses this to rebuild a Goods from a Parcel and to allocate typed arrays.
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    public String getGcode() {
        return gcode;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
