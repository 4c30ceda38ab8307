/*
 * Holds the parameters for adding an item to favourites: a referenced open id and an integer type,
 * plus public fields for an add state and a status. checkParams passes only for type 0 or 1.
 */
package cn.lanvelio.doctor.business.common.bean;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 收藏传参
 */
public class PageBeanCollect extends BaseViewData {
    //文库
    public static final int COLLECT_ADD_TYPE_COMMENT = 3;
    //课堂
    public static final int COLLECT_ADD_TYPE_CLINIC = 0;
    //问答
    public static final int COLLECT_ADD_TYPE_QUESTION = 1;

    public static final int COLLECT_ADD_TYPE_CASE = 4;


    public static final int COLLECT_ADD_SUCCESS = 1;
    public static final int COLLECT_ADD_FAILED = 0;
    public int collectAddState;

    //0 失败   1成功 2进行中
    public int status;


    public PageBeanCollect(String refOpenId, int type) {
        this.refOpenId = refOpenId;
        this.type = type;
    }

    /**
     * 问题id
     */
    private String refOpenId;

    /**
     * 类型
     */
    private int type;

    public PageBeanCollect() {
        super();
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public int getType() {
        return type;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean checkParams() {
        // Only 0 and 1 pass. For example, type 1 returns true, while type 3 or 4 (the other
        // constants declared above) returns false.
        if (type == 0 || type == 1) {
            return true;
        }
        return false;
    }
}
