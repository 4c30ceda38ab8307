/* Stand-in for the Tencent IM SDK: a group event (join, quit, kick). */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;
    private final TIMGroupTipsType tipsType;
    private final long memberNum;
    private final TIMUserProfile opUserInfo;
    final Map<String, TIMGroupMemberInfo> changed = new HashMap<>();

    TIMGroupTipsElem(String groupId, TIMGroupTipsType tipsType, long memberNum, TIMUserProfile opUserInfo) {
        type = TIMElemType.GroupTips;
        this.groupId = groupId;
        this.tipsType = tipsType;
        this.memberNum = memberNum;
        this.opUserInfo = opUserInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changed;
    }
}
