/*
 * Sends follow and unfollow requests for a doctor and turns the reply into a BaseResultEvent
 * posted on the default EventBus. The pageFlag given at construction is stamped on every event, so
 * subscribers can tell which screen the result belongs to. Adding and cancelling report through
 * the same methods.
 */
package cn.lanvelio.doctor.business.doctor;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONObject;

/**
 * 关注医生的回调
 */
public class DoctorAttentionCallback implements ServiceCallback {

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int pageFlag;

    public DoctorAttentionCallback() {

    }

    public DoctorAttentionCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * 添加关注
     */
    public void addAttention(String docOpenId) {
        // This instance is the callback, so the result arrives in onSuccess or onFailed below.
        new DoctorApi().addAttentionRequest(docOpenId, this);
    }

    /**
     * 取消关注
     */
    public void cancelAttention(String docOpenId) {
        new DoctorApi().cancelAttentionRequest(docOpenId, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject result) {

        BaseResultEvent evt = new BaseResultEvent();
        evt.setPageFlag(pageFlag);
        // ret 0 marks success; onFailed puts the server's busiCode in the same field together with
        // its message.
        evt.setRet(0);
        de.greenrobot.event.EventBus.getDefault().post(evt);
    }

    @Override
    public void onFailed(int busiCode, String errorMsg) {

        BaseResultEvent evt = new BaseResultEvent();
        evt.setPageFlag(pageFlag);
        evt.setRet(busiCode);
        evt.setMsg(errorMsg);
        de.greenrobot.event.EventBus.getDefault().post(evt);
    }
}
