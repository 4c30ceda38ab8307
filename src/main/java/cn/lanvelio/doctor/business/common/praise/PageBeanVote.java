/*
 * Holds the three values that PraiseSender.vote sends as refActivityId, refOpenId and refType.
 */
package cn.lanvelio.doctor.business.common.praise;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class PageBeanVote extends BaseViewData{

    public String getRefActivityId() {
        return refActivityId;
    }

    public void setRefActivityId(String refActivityId) {
        this.refActivityId = refActivityId;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }

    private String refActivityId;
    private String refOpenId;
    private int refType;

    /**
     * Only refType 1 or 2 with a non-empty refOpenId passes; refActivityId is not checked, so it
     * may be null or empty. A failing bean makes PraiseSender.vote send nothing.
     */
    @Override
    public boolean checkParams() {
        if(refType == 1 || refType == 2) {
            if(StringUtils.isEmpty(refOpenId)) {
                return false;
            }
        }else {
            return false;
        }
        return true;
    }
}
