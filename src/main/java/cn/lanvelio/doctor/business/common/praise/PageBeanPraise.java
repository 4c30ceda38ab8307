/*
 * Holds the parameters of a like request and checks them before use; type decides which reference
 * field must be present.
 */
package cn.lanvelio.doctor.business.common.praise;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 点赞
 */
public class PageBeanPraise extends BaseViewData{

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRefOpenid() {
        return refOpenid;
    }

    public void setRefOpenid(String refOpenid) {
        this.refOpenid = refOpenid;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    private int type;  //点赞类型 0 到 4
    private String refOpenid;  //type = 2 或 3时使用
    private long refId;  //type = 0 或 1 或 4 时使用

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int pageFlag;
    /**
     * Neither pageFlag nor position is looked at by checkParams.
     */
    private int position; //item中的位置

    /**
     * Types 0, 1 and 4 need refId above 0, types 2 and 3 need a non-empty refOpenid, and any other
     * type fails. E.g. type 2 with refId 7 and an empty refOpenid returns false, and type 5 always
     * returns false. The field a type does not use is not checked.
     */
    @Override
    public boolean checkParams() {
        //type只能是0,1,2,3,4
        if(type == 0 || type == 4) {
            if(refId <= 0) {
                return false;
            }
        }else if(type == 1) {
            if(refId <= 0) {
                return false;
            }
        }else if(type == 2 || type == 3) {
            if(StringUtils.isEmpty(refOpenid)) {
                return false;
            }
        }else {
            return false;
        }
        return true;
    }
}
