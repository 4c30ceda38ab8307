/*
 * Sends case-list and banner requests through ActivityService and turns each callback into an
 * EventBus event. The requestType fixed at construction decides which event is built: 8448 parses
 * a banner list into a BannerResultEvent, and 8449 parses a CaseMainModelList and tags it with
 * pageFlag 8449. Failures post the same event type carrying ret and msg. Any other requestType
 * posts nothing, so each instance should only issue the kind of load that matches its type.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casemain;

import cn.lanvelio.doctor.business.activity.ActivityService;
import cn.lanvelio.doctor.business.common.banner.BannerResultEvent;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class CaseMainRequest implements ServiceCallback {
    /**
     * Stays 0 with the no-argument constructor, in which case neither callback posts anything.
     */
    private int requestType;

    public CaseMainRequest() {
    }

    public CaseMainRequest(int requestType) {
        this.requestType = requestType;
    }

    // 加载案例列表
    public void loadCases(CaseListParams params) {
        // A new ActivityService is made for each call, and this object is passed as its callback.
        ActivityService model = new ActivityService();
        model.loadCaseList(params, this);
    }

    // 加载banner
    public void loadBanners(long activityId) {
        ActivityService model = new ActivityService();
        model.loadBannerList(activityId, this);
    }

    /**
     * Only calls addBannerBrowseNum with no callback, so it posts no event.
     */
    public void loadCaseById(long caseId) {
        ActivityService model = new ActivityService();
        model.addBannerBrowseNum(caseId);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject data) {
        // Parse errors are caught and printed, and no event is posted for them.
        try {
            switch (requestType) {
                case 8448:
                    // Reads the "data" field of the response as a JSON array of Banner objects.
                    List<Banner> list = JSON.parseArray(data.getString("data"), Banner.class);
                    BannerResultEvent event = new BannerResultEvent();
                    event.setList(list);
                    EventBus.getDefault().post(event);
                    break;
                case 8449:
                    CaseMainModelList cmml = JSON.parseObject(data.getString("data"), CaseMainModelList.class);
                    // The flag is set here because the fragment's list handler ignores events
                    // without flag 8449.
                    cmml.setPageFlag(8449);
                    EventBus.getDefault().post(cmml);
                    break;
                default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        // The failure events carry the service's ret code and message; the fragment shows the
        // message for ret -1, 2 and 3.
        if (requestType == 8449) {
            CaseMainModelList error = new CaseMainModelList();
            error.setRet(ret);
            error.setMsg(msg);
            error.setPageFlag(8449);
            EventBus.getDefault().post(error);
        } else if (requestType == 8448) {
            BannerResultEvent event = new BannerResultEvent();
            event.setRet(ret);
            event.setMsg(msg);
            EventBus.getDefault().post(event);
        }
    }
}
