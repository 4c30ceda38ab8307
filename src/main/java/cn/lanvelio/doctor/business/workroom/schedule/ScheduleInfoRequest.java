/*
 * Loads a studio's time plans and saves its schedule settings through WorkroomService, then
 * reports back to a TimePlanView. Each static helper creates a callback tagged with a request
 * name, and onSuccess branches on that name: "init" parses the response and shows the plans,
 * "commit" signals that the save finished.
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

public class ScheduleInfoRequest extends BaseRequestCallback {
    private TimePlanView view;

    protected ScheduleInfoRequest(String requestName, TimePlanView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        // Any other request name does nothing beyond what super.onSuccess has already done.
        switch (requestName) {
            case "init":
                // The "data" field holds a JSON array, which fastjson parses into TimePlanBean
                // objects.
                List<TimePlanBean> timePlans = JSON.parseArray(jsonObject.get("data").toString(), TimePlanBean.class);
                view.showTimePlans((ArrayList<TimePlanBean>) timePlans);
                break;
            case "commit":
                view.onCommitted();
                break;
        }
    }

    public static void loadSchedule(Long studioId, TimePlanView view) {
        WorkroomService.create().loadInactiveTimePlans(studioId, new ScheduleInfoRequest("init", view));
    }

    public static void saveSchedule(ScheduleInfoBean s, TimePlanView view) {
        WorkroomService.create().updateScheduleInfo(s, new ScheduleInfoRequest("commit", view));
    }
}
