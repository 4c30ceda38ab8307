/*
 * Holds the three values of a remittance request (receiver openid, amount and reason) and carries
 * them between Android components through a Parcel.
 */
package cn.lanvelio.doctor.business.center.profit.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable payload for a WeChat remittance. WithdrawService sends it;
 * WithdrawResultPresenter.submitWithdraw passes it on.
 */
public class WithdrawResultBean implements Parcelable {

  public String thirdOpenId;//用户openid
  public int amount; //转账额度（分）
  public String reason; //转账事由

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads thirdOpenId, amount and reason in this same order. Adding or
    // reordering a field needs the same change on both sides, or values land in the wrong fields.
    dest.writeString(this.thirdOpenId);
    dest.writeInt(this.amount);
    dest.writeString(this.reason);
  }

  public WithdrawResultBean() {
  }

  protected WithdrawResultBean(Parcel in) {
    this.thirdOpenId = in.readString();
    this.amount = in.readInt();
    this.reason = in.readString();
  }

  public static final Parcelable.Creator<WithdrawResultBean> CREATOR = new Parcelable
      .Creator<WithdrawResultBean>() {
    @Override
    public WithdrawResultBean createFromParcel(Parcel source) {
      return new WithdrawResultBean(source);
    }

    @Override
    public WithdrawResultBean[] newArray(int size) {
      return new WithdrawResultBean[size];
    }
  };
}
