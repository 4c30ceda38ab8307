/*
 * Turns hospital service replies into EventBus posts. Three entry methods forward to
 * UserInfoService with this object as the callback, and the type chosen at construction decides
 * how replies are read. With TYPE_RESULT, a success posts a HosResultEvent with the hospital name
 * and apply id taken from "data". Any other type posts the "data.list" array parsed into
 * HospitalItem objects. A failure posts a HosResultEvent with the code and message, using page
 * flag 1 for TYPE_RESULT and 2 otherwise.
 */
package cn.lanvelio.doctor.business.center.verify.hospital;

import cn.lanvelio.doctor.business.center.verify.HosResultEvent;
import cn.lanvelio.doctor.business.center.verify.personalinfo.UserInfoService;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalCallback implements ServiceCallback {
    public static final int TYPE_RESULT = 1;
    public static final int TYPE_LIST = 2;
    private int type;

    public HospitalCallback(int type) {
        this.type = type;
    }

    /**
     * Leaves type at 0, which matches neither constant, so replies are handled as the list case,
     * with page flag 2 on failure.
     */
    public HospitalCallback() {
    }

    public void searchHospitals(String level) {
        UserInfoService.getInstance().getHospitalsByCity(level, this);
    }

    public void loadHospitalDetail(String fullName) {
        UserInfoService.getInstance().searchHospitals(fullName, this);
    }

    public void searchHospitalsByArea(String fullName, AreaSelectedEvent event) {
        UserInfoService.getInstance().addHospital(fullName, event, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            if(type == TYPE_RESULT) {
                HosResultEvent event = new HosResultEvent();
                event.setPageFlag(1);
                // ret 0 marks success here; onFailed stores the error code in the same field.
                event.setRet(0);
                event.setFullName(object.getJSONObject("data").getString("hosName"));
                event.setHosApplyId(object.getJSONObject("data").getLong("hosApplyId"));
                EventBus.getDefault().post(event);
            } else {
                String data = object.getJSONObject("data").getString("list");
                List<HospitalItem> list = JSON.parseArray(data, HospitalItem.class);
                // The bare list is posted, so subscribers receive it by its List type rather than
                // through an event class.
                EventBus.getDefault().post(list);
            }

        } catch (JSONException e) {
            // A missing field ends here: the trace is printed and no event is posted.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String message) {

        final HosResultEvent event = new HosResultEvent();
        if(type == TYPE_RESULT) {
            event.setPageFlag(1);
        } else {
            event.setPageFlag(2);
        }
        event.setRet(code);
        event.setMsg(message);
        EventBus.getDefault().post(event);
    }
}
