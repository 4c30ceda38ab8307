/* Stand-in for the Tencent IM SDK: groups, kept in memory (see IMStore). Joining needs no approval. */
package com.tencent.imsdk;

import java.util.List;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        List<TIMGroupMemberInfo> members;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            IMStore.error(cb, 6014, "not logged in");
            return;
        }
        IMStore.group(groupId, true).add(user);
        IMStore.success(cb);
        IMStore.groupTips(groupId, TIMGroupTipsType.Join, user);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> members = IMStore.group(groupId, false);
        if (user == null || members == null || !members.remove(user)) {
            IMStore.error(cb, 10007, "not a member of the group");
            return;
        }
        IMStore.success(cb);
        IMStore.groupTips(groupId, TIMGroupTipsType.Quit, user);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (IMStore.groups.remove(groupId) == null) {
            IMStore.error(cb, 10010, "group not found");
            return;
        }
        IMStore.conversations.remove(IMStore.key(TIMConversationType.Group, groupId));
        IMStore.success(cb);
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            IMStore.valueError(cb, 6014, "not logged in");
            return;
        }
        // The type and name in param are never read, while the real SDK creates the group with
        // them.
        String groupId = "@TGS#" + IMStore.nextId();
        Set<String> members = IMStore.group(groupId, true);
        members.add(user);
        if (param.members != null) {
            for (TIMGroupMemberInfo m : param.members) {
                members.add(m.getUser());
            }
        }
        IMStore.value(cb, groupId);
    }
}
