/*
 * Starts one of three CenterApi requests with itself as the callback. Each response becomes a
 * FocusEventResult, stamped with this instance's page flag and posted on the default EventBus. A
 * non-empty parsed data array gives code 0 with the doctors, and an empty or null one gives code
 * 5. A failure passes its status and message through, and onStart posts code 4. If reading data
 * throws a JSONException, the trace is printed and no event is posted.
 */
package cn.lanvelio.doctor.business.center.focus;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:关注列表数据获取的Service回调
 */
public class FocusDataCallback implements ServiceCallback {

    private int pageFlag;

    public FocusDataCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void loadFocusedDoctors() {
        CenterApi api = new CenterApi();
        api.getAttentionList(this);
    }

    public void loadFansByOpenId(String openId) {
        CenterApi api = new CenterApi();
        api.getFansList(openId, this);
    }

    public void loadMyDoctors() {
        CenterApi api = new CenterApi();
        api.getSpecialistList(this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            FocusEventResult eventResult = new FocusEventResult();
            eventResult.setPageFlag(pageFlag);

            // The data field's string is parsed by fastjson into DoctorInfo objects; a missing
            // data key makes org.json's getString throw JSONException.
            List<DoctorInfo> doctors = JSON.parseArray(response.getString("data"),
                    DoctorInfo.class);
            if (doctors != null && doctors.size() > 0) {
                eventResult.setRet(0);
                eventResult.setDoctors(doctors);
            } else {
                eventResult.setRet(5);
            }
            EventBus.getDefault().post(eventResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int status, String errStr) {
        FocusEventResult eventResult = new FocusEventResult();
        eventResult.setPageFlag(pageFlag);
        eventResult.setRet(status);
        eventResult.setMsg(errStr);

        EventBus.getDefault().post(eventResult);
    }

    @Override
    public void onStart() {
        FocusEventResult eventResult = new FocusEventResult();
        eventResult.setPageFlag(pageFlag);
        eventResult.setRet(4);
        EventBus.getDefault().post(eventResult);
    }
}
