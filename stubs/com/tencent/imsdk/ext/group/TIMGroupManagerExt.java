/* Stand-in for the Tencent IM SDK: group requests and invitations (in memory, see IMStore). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** Joining needs no approval here, so no request is ever pending. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        IMStore.value(cb, new TIMGroupPendencyListGetSucc());
    }

    public void reportGroupPendency(long timestamp, TIMCallBack cb) {
        // The timestamp is ignored, while the real SDK marks requests up to it as read on the
        // server.
        IMStore.success(cb);
    }

    public void inviteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        Set<String> members = IMStore.group(groupId, false);
        if (members == null) {
            IMStore.valueError(cb, 10010, "group not found");
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String id : ids) {
            results.add(new TIMGroupMemberResult(id, members.add(id) ? 1 : 2));
        }
        IMStore.value(cb, results);
    }
}
