/*
 * Result event for saving a case item. It adds caseId and itemId to BaseResultEvent, both boxed
 * Longs, so a value missing from the result stays null rather than becoming 0.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 保存病历项的结果：服务端给出的病历 id 和病历项 id
 */
public class MyPatientSaveModel extends BaseResultEvent {
    private Long caseId;
    private Long itemId;

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }
}
