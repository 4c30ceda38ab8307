/*
 * Loads doctor data for one paging step and reports progress on the default EventBus. Page 1 calls
 * the specialist-info service and posts DoctorStats events, while later pages call the
 * more-specialists service and post SpecialistListModel events. The loadingMore flag set by
 * loadPage decides which event type each callback posts. Each request posts a start event with ret
 * 4, then either a result with ret 0 (or ret 5 for an empty next page) or a failure carrying the
 * server's code and message.
 */
package cn.lanvelio.doctor.business.doctor;

import cn.lanvelio.doctor.business.model.doctor.DoctorStats;
import cn.lanvelio.doctor.business.model.doctor.SpecialistListModel;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListLoader implements ServiceCallback {

    /**
     * Shared between the load methods and the callbacks, so one loader should have only one
     * request in flight; a second call would switch the event type for the first one's callbacks.
     */
    private boolean loadingMore = false;

    public void loadPage(DoctorQueryParams params) {
        // Only pageNum 1 loads the first page; any other value, including 0, loads more.
        if (params.getPageNum() == 1) {
            loadFirstPage(params);
        } else {
            loadNextPage(params);
        }
    }

    private void loadFirstPage(DoctorQueryParams params) {
        loadingMore = false;
        new DoctorApi().requestSpecialistInfo(params, this);
    }

    private void loadNextPage(DoctorQueryParams params) {
        loadingMore = true;
        new DoctorApi().requestMoreSpecialists(params, this);
    }

    @Override
    public void onStart() {
        if (loadingMore) {
            SpecialistListModel followResult =new SpecialistListModel();
            followResult.setRet(4);
            de.greenrobot.event.EventBus.getDefault().post(followResult);
        } else {
            DoctorStats doctorDetailResult = new DoctorStats();
            doctorDetailResult.setRet(4);
            de.greenrobot.event.EventBus.getDefault().post(doctorDetailResult);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            if (loadingMore) {
                SpecialistListModel followResult = JSON.parseObject(result.getString("data"),
                        SpecialistListModel.class);
                // A parsed list with at least one item is posted with ret 0; a null result, null
                // list or empty list is replaced by a fresh model with ret 5.
                if (followResult != null && followResult.getList() != null && followResult.getList().size() > 0) {
                    followResult.setRet(0);
                }else{
                    followResult = new SpecialistListModel();
                    followResult.setRet(5);
                }
                de.greenrobot.event.EventBus.getDefault().post(followResult);
            } else {
                // A reply with no "data" key throws JSONException here, which is printed, and no
                // event is posted.
                DoctorStats doctorDetailResult = JSON.parseObject(result.getString("data"),
                        DoctorStats.class);
                // A null parse result is replaced by an empty DoctorStats, so subscribers always
                // receive ret 0 on success.
                if (doctorDetailResult == null) {
                    doctorDetailResult = new DoctorStats();
                }
                doctorDetailResult.setRet(0);
                de.greenrobot.event.EventBus.getDefault().post(doctorDetailResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int busiCode, String errorMsg) {
        if (loadingMore) {
            SpecialistListModel followResult = new SpecialistListModel();
            followResult.setRet(busiCode);
            followResult.setMsg(errorMsg);
            de.greenrobot.event.EventBus.getDefault().post(followResult);
        } else {
            DoctorStats doctorDetailResult = new  DoctorStats();
            doctorDetailResult.setRet(busiCode);
            doctorDetailResult.setMsg(errorMsg);
            de.greenrobot.event.EventBus.getDefault().post(doctorDetailResult);
        }
    }


}
