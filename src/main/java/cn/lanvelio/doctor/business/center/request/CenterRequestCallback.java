/*
 * Loads a page of center list data through CenterApi.getColleges and reports each phase as a
 * CenterListResult. onStart posts ret 4 before the call, onSuccess posts the parsed page with ret
 * 0 or an empty result with ret 5, and onFailed posts the error code and message. The object
 * passes itself as the ServiceCallback, so the same instance receives all three calls.
 */
package cn.lanvelio.doctor.business.center.request;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.CenterListResult;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every outcome ends by posting a CenterListResult on EventBus, so subscribers tell start, empty,
 * success and failure apart only by its ret value.
 */
public  class CenterRequestCallback implements ServiceCallback {
    public void load(CenterRequestBean param) {
        new CenterApi().getColleges(param, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // A missing "data" key makes getString throw JSONException, which is caught and
            // reported as an empty result with ret 5 rather than as a failure. A null result or an
            // empty list is reported the same way.
            CenterListResult result = JSON.parseObject(jsonObject.getString("data")
                    , CenterListResult.class);
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                result.setRet(0);
            } else {
                result = new CenterListResult();
                result.setRet(5);
            }
            EventBus.getDefault().post(result);
        } catch (JSONException e) {
            e.printStackTrace();
            CenterListResult result = new CenterListResult();
            result.setRet(5);
            EventBus.getDefault().post(result);
        }
    }

    @Override
    public void onFailed(int errorCode, String error) {
        CenterListResult result = new CenterListResult();
        result.setRet(errorCode);
        result.setMsg(error);
        EventBus.getDefault().post(result);
    }

    @Override
    public void onStart() {// 请求之前信息
        CenterListResult result = new CenterListResult();
        result.setRet(4);
        EventBus.getDefault().post(result);
    }

}
