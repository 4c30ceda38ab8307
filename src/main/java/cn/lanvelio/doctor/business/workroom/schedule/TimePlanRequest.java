/*
 * Saves or deletes one time plan through WorkroomService and reports to a TimePlanCallback. Each
 * static helper tags a new callback with SAVE_ACTION or DELETE_ACTION, and onSuccess branches on
 * that tag. A save's response carries a plan list in its "data" array, which is parsed and passed
 * to showTimePlans, while a delete just calls onCommitted.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimePlanRequest extends BaseRequestCallback {
    private TimePlanCallback callback;
    /**
     * These values serve both as request names and as the switch labels in onSuccess, so they must
     * stay distinct.
     */
    public static final String SAVE_ACTION = "commit_timeplansave";
    public static final String DELETE_ACTION = "commit_timeplandelete";
    protected TimePlanRequest(String requestName, TimePlanCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        // Other request names do nothing beyond super.onSuccess.
        switch (requestName) {
            case SAVE_ACTION:
                List<TimePlanBean> timePlans = JSON.parseArray(json.get("data").toString(), TimePlanBean.class);
                callback.showTimePlans((ArrayList<TimePlanBean>) timePlans);
                break;
            case DELETE_ACTION:
                callback.onCommitted();
                break;
        }
    }

    public static void saveTimePlan(TimePlanBean timePlan, TimePlanCallback callback) {
        WorkroomService.create().saveTimePlan(timePlan, new TimePlanRequest(SAVE_ACTION, callback));
    }

    public static void deleteTimePlan(Long timePlanId, TimePlanCallback callback) {
        WorkroomService.create().deleteTimePlan(timePlanId, new TimePlanRequest(DELETE_ACTION, callback));
    }
}
