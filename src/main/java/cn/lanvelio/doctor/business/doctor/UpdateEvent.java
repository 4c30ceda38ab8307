/*
 * A result event that carries an extra updateInfo string on top of BaseResultEvent's fields.
 */
package cn.lanvelio.doctor.business.doctor;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class UpdateEvent extends BaseResultEvent {
    private String updateInfo;

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
