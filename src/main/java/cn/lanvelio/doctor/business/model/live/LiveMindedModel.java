/*
 * Result holder extending BaseResultEvent that carries one minded flag and a pageIndex. Both are
 * stored and returned unchanged by plain accessors, and they default to false and 0.
 */
package cn.lanvelio.doctor.business.model.live;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class LiveMindedModel extends BaseResultEvent {
    private boolean minded;
    private int pageIndex;

    public boolean isMinded() {
        return minded;
    }

    public void setMinded(boolean minded) {
        this.minded = minded;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
