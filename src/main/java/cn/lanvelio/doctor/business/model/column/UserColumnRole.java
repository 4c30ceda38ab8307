/*
 * Carries the current user's role in one column, a familyId plus a roleType string, as a
 * Parcelable so it can pass between Android components. writeToParcel and the protected Parcel
 * constructor must write and read the fields in the same order, long then string, and CREATOR
 * routes unparcelling to that constructor.
 */
package cn.lanvelio.doctor.business.model.column;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前用户在某个专栏里的角色（roleType: admin、assistant、member）
 */
public class UserColumnRole implements Parcelable {
    private long familyId;
    private String roleType;

    public UserColumnRole() {
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: the Parcel constructor reads familyId first, so a new field
        // must be appended at the same position in both methods.
        dest.writeLong(this.familyId);
        dest.writeString(this.roleType);
    }

    protected UserColumnRole(Parcel in) {
        this.familyId = in.readLong();
        this.roleType = in.readString();
    }

    public static final Creator<UserColumnRole> CREATOR = new Creator<UserColumnRole>() {
        @Override
        public UserColumnRole createFromParcel(Parcel source) {
            return new UserColumnRole(source);
        }

        @Override
        public UserColumnRole[] newArray(int size) {
            return new UserColumnRole[size];
        }
    };
}
