/*
 * Turns CenterApi's ServiceCallback results into BaseResultEvent posts on EventBus. Each event is
 * tagged with the page flag given at construction, so subscribing fragments can pick out their own
 * results. Each request method builds a new CenterApi and passes this object as the callback.
 * onStart then posts ret 4, onSuccess posts ret 0, and onFailed posts the failure code with its
 * message.
 */
package cn.lanvelio.doctor.business.center.settings;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面请求反馈调用
 */
public class PageResultCallback implements ServiceCallback {
    /**
     * Zero means untagged: the flag is not set on the posted events.
     */
    private int pageFlag = 0; // 页面标识

    public PageResultCallback() {
    }

    public PageResultCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * 更改密码
     * @param oldPwd
     * @param newPwd
     */
    public void changePassword(String oldPwd, String newPwd) {
        new CenterApi().updatePassword(oldPwd, newPwd, this);
    }

    /**
     * 是否免打扰
     * @param status 1开启 0关闭
     */
    public void updateDisturb(String status) {
        new CenterApi().setConfig(status, this);
    }

    /**
     * 查询是否免打扰是否打开
     */
    public void queryDisturb() {
        new CenterApi().getConfig(this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        BaseResultEvent baseResultEvent = new BaseResultEvent();
        if (pageFlag != 0) {
            baseResultEvent.setPageFlag(pageFlag);
            // For flag 5639, the success payload's "data" string becomes the event message. If it
            // is missing or not readable as a string, the message falls back to "0".
            if (pageFlag == 5639) {
                try {
                    baseResultEvent.setMsg(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 默认关闭
                    baseResultEvent.setMsg("0");
                }
            }
        }
        // Success is always posted as ret 0, tagged or not.
        baseResultEvent.setRet(0);
        EventBus.getDefault().post(baseResultEvent);
    }

    @Override
    public void onFailed(int code, String msg) {
        BaseResultEvent baseResultEvent = new BaseResultEvent();
        if (pageFlag != 0) {
            baseResultEvent.setPageFlag(pageFlag);
        }
        // The failure code and message are passed through unchanged, so subscribers switch
        // directly on the service's codes.
        baseResultEvent.setRet(code);
        baseResultEvent.setMsg(msg);
        EventBus.getDefault().post(baseResultEvent);
    }

    @Override
    public void onStart() {
        BaseResultEvent baseResultEvent = new BaseResultEvent();
        if (pageFlag != 0) {
            baseResultEvent.setPageFlag(pageFlag);
        }
        baseResultEvent.setRet(4);
        EventBus.getDefault().post(baseResultEvent);
    }
}
