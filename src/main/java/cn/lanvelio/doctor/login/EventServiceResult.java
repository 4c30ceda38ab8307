/*
 * Result event tagged with a page flag that is fixed at construction and reported through an
 * override of the base class's getPageFlag.
 */
package cn.lanvelio.doctor.login;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Describe:
 * 服务结果返回
 */
public class EventServiceResult extends BaseResultEvent {
    private int pageFlag;

    public EventServiceResult(int pageFlag){
        this.pageFlag = pageFlag;
    }

    @Override
    public int getPageFlag() {
        return pageFlag;
    }
}
