/* Stand-in for the Tencent IM SDK: paging of the group request list. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyGetParam {
    long timestamp;
    long numPerPage;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
