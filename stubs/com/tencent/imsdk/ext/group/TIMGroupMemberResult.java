/* Stand-in for the Tencent IM SDK: the result for one invited user (1 added, 2 already a member). */
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    final String user;
    final long result;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }
}
