/* Stand-in for the Tencent IM SDK: counts of a group request page. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {
    private long unReadCount;
    private long nextStartTimestamp;

    public long getUnReadCount() {
        return unReadCount;
    }

    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }
}
