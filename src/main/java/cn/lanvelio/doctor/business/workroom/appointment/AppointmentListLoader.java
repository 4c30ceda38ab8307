/*
 * Issues appointment-list requests and turns their responses into ReferralPage objects for an
 * AppointmentView. Each static entry point creates a new WorkroomService and a new loader tagged
 * "init", "refresh" or "loadMore". That loader is itself the callback that receives the response.
 */
package cn.lanvelio.doctor.business.workroom.appointment;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.ReferralPage;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentListLoader extends BaseRequestCallback {

    private AppointmentView callback;

    protected AppointmentListLoader(String funcName, AppointmentView view) {
        super(view);
        requestName = funcName;
        callback = view;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // All three tags take the same path, so the view can tell an initial or refreshed page
        // from a later one only by its pageNum. An unknown tag is ignored.
        switch (requestName) {
            case "init":
            case "loadMore":
            case "refresh":
                // The "data" object is parsed again with fastjson into a ReferralPage. org.json
                // throws JSONException if "data" is missing, and a null parse result is not
                // forwarded.
                ReferralPage page = JSON.parseObject(response.getJSONObject("data").toString(),
                        ReferralPage.class);
                if (page != null) {
                    callback.onAppointmentPageLoaded(page);
                }
                break;
            default:
                break;
        }

    }

    public static void loadInitial(BasePageBean pageBean, AppointmentView view) {
        WorkroomService service = WorkroomService.create();
        service.loadAppointmentList(pageBean, new AppointmentListLoader("init", view));
    }

    public static void refresh(BasePageBean pageBean, AppointmentView view) {
        WorkroomService service = WorkroomService.create();
        service.loadAppointmentList(pageBean, new AppointmentListLoader("refresh", view));
    }

    public static void loadMore(BasePageBean pageBean, AppointmentView view) {
        WorkroomService service = WorkroomService.create();
        service.loadAppointmentList(pageBean, new AppointmentListLoader("loadMore", view));
    }

}
