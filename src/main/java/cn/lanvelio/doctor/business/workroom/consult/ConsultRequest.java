/*
 * Sends consultation list requests for the first load, a refresh or the next page, and turns each
 * successful response into a ConsultPage for the callback. Each static entry point creates a new
 * ConsultRequest tagged with its request name. onSuccess runs the base handling first, then parses
 * the "data" object with fastjson and calls onConsultLoaded only when parsing gives a non-null
 * page.
 */
package cn.lanvelio.doctor.business.workroom.consult;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultRequest extends BaseRequestCallback {

    private ConsultCallback callback;

    protected ConsultRequest(String requestName, ConsultCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // All three request names share one parsing path, and the callback receives only the page,
        // not which kind of load produced it. Any other name is ignored.
        switch (requestName) {
            case "init":
            case "loadMore":
            case "refresh":
                // org.json throws JSONException here when "data" is missing or is not an object,
                // and that exception propagates out of onSuccess.
                JSONObject data = response.getJSONObject("data");
                ConsultPage bean = JSON.parseObject(data.toString(), ConsultPage.class);
                if (bean != null) {
                    callback.onConsultLoaded(bean);
                }
                break;
        }
    }


    public static void loadInit(BasePageBean req, ConsultCallback listener) {
        WorkroomService.create().loadConsultingList(req, new ConsultRequest("init", listener));
    }

    public static void refresh(BasePageBean req, ConsultCallback listener) {
        WorkroomService.create().loadConsultingList(req, new ConsultRequest("refresh", listener));
    }

    public static void loadMore(BasePageBean req, ConsultCallback listener) {
        WorkroomService.create().loadConsultingList(req, new ConsultRequest("loadMore", listener));
    }
}
