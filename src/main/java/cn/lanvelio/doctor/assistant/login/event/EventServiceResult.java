/*
 * Result event whose page flag is fixed at construction and returned by an override of
 * getPageFlag, so receivers compare against this value.
 */
package cn.lanvelio.doctor.assistant.login.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 服务接口返回结果
 *
 */
public class EventServiceResult extends BaseResultEvent {
    private int pageFlag;

    public EventServiceResult(int pageFlag) {
        this.pageFlag = pageFlag;
    }


    @Override
    public int getPageFlag() {
        return pageFlag;
    }

}
