/* Stand-in for the Tencent IM SDK: a page of group requests. */
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies = new ArrayList<>();
    private final TIMGroupPendencyMeta meta = new TIMGroupPendencyMeta();

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return meta;
    }
}
