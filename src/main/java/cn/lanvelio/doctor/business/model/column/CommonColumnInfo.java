/*
 * Parcelable event result listing the column ids the user subscribes to, the columns where the
 * user holds a role, and message and task counts. Every role check goes through a private lookup
 * that scans the role list for a matching family id and compares the returned role type string.
 * Subscription checks scan the id list.
 */
package cn.lanvelio.doctor.business.model.column;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

public class CommonColumnInfo extends BaseResultEvent implements Parcelable {
    /**
     * Package-private like ownerFamilys, so classes in this package can replace either list
     * without going through the setters.
     */
    List<Long> subscribeFamilys;  //订阅的栏目
    List<UserColumnRole> ownerFamilys;  //栏目主人的列表
    private int msgNum;
    private int taskNum;

    public List<Long> getSubscribeFamilys() {
        return subscribeFamilys;
    }

    public void setSubscribeFamilys(List<Long> subscribeFamilys) {
        this.subscribeFamilys = subscribeFamilys;
    }

    public List<UserColumnRole> getOwnerFamilys() {
        return ownerFamilys;
    }

    public void setOwnerFamilys(List<UserColumnRole> ownerFamilys) {
        this.ownerFamilys = ownerFamilys;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    /**
     * @param familyId 栏目id
     */
    private String columnRoleType(long familyId) {
        // Returns null when the role list is null or empty, when there is no user cache, or when
        // no non-null entry matches. Otherwise it returns the role type of the first entry whose
        // family id equals familyId.
        String roleType = null;
        if (ownerFamilys == null || ownerFamilys.size() == 0) {
            return null;
        }
        // Only the presence of the user cache is checked; its contents play no part in the lookup.
        if (BaseApplication.getInstance().getUserCache() == null) {
            return null;
        }
        for (int i = 0; i < ownerFamilys.size(); i++) {
            UserColumnRole userColumnRole = ownerFamilys.get(i);
            if (userColumnRole == null) {
                continue;
            }
            if (userColumnRole.getFamilyId() == familyId) {
                return userColumnRole.getRoleType();
            }
        }
        return roleType;
    }

    public boolean isColumnAdmin(long familyId) {
        // Calling equals on the literal handles the null that columnRoleType returns when there is
        // no match.
        return "admin".equals(columnRoleType(familyId));
    }

    public boolean isColumnAssistant(long familyId) {
        return "assistant".equals(columnRoleType(familyId));
    }

    public boolean isColumnMember(long familyId) {
        return "member".equals(columnRoleType(familyId));
    }

    /**
     * True for any non-null role type, including values other than admin, assistant or member; a
     * matching entry with a null role type gives false.
     */
    public boolean isColumnOwner(long familyId) {
        String roleType = columnRoleType(familyId);
        return roleType != null;
    }

    public boolean isSubscribed(long familyId) {
        if (subscribeFamilys != null && subscribeFamilys.size() > 0) {
            for (Long tmpId : subscribeFamilys) {
                // tmpId is unboxed to compare with the long, so a null element in the list throws
                // NullPointerException.
                if (tmpId == familyId) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.subscribeFamilys);
        dest.writeTypedList(this.ownerFamilys);
        dest.writeInt(this.msgNum);
        dest.writeInt(this.taskNum);
    }

    public CommonColumnInfo() {
    }

    protected CommonColumnInfo(Parcel in) {
        // readList fills a list that already exists, so one is created first; createTypedArrayList
        // builds its own.
        this.subscribeFamilys = new ArrayList<Long>();
        in.readList(this.subscribeFamilys, Long.class.getClassLoader());
        this.ownerFamilys = in.createTypedArrayList(UserColumnRole.CREATOR);
        this.msgNum = in.readInt();
        this.taskNum = in.readInt();
    }

    public static final Parcelable.Creator<CommonColumnInfo> CREATOR = new Parcelable.Creator<CommonColumnInfo>() {
        public CommonColumnInfo createFromParcel(Parcel source) {
            return new CommonColumnInfo(source);
        }

        public CommonColumnInfo[] newArray(int size) {
            return new CommonColumnInfo[size];
        }
    };
}
