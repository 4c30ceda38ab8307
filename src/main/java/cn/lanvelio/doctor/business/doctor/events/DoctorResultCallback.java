/*
 * Starts doctor-related DoctorApi calls with itself as the callback and turns their results into
 * EventBus events chosen by the pageFlag fixed at construction. Flags 5894 and 5896 post a plain
 * success event tagged with the flag. Flag 5895 parses a course list and posts it with ret 0, or
 * with ret 5 when it is empty. Other flags post nothing on success, and any failure posts a
 * BaseResultEvent with the error code and message.
 */
package cn.lanvelio.doctor.business.doctor.events;

import cn.lanvelio.doctor.business.doctor.DoctorApi;
import cn.lanvelio.doctor.business.model.doctor.CourseListResponse;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 医生相关请求的回调，结果按 pageFlag 通过 EventBus 发出
 */
public class DoctorResultCallback implements ServiceCallback {

    /**
     * Decides how onSuccess reports the result.
     */
    private int pageFlag ;

    public DoctorResultCallback(int pageFlag) {
        this.pageFlag = pageFlag;

    }


    public void requestDetail(String openId){

        // Each request uses a new DoctorApi.
        DoctorApi api = new DoctorApi();
        api.addBehavior(openId,this);
    }

    public void requestPage(DoctorPageBean bean){

        DoctorApi api = new DoctorApi();
        api.requestBehaviorList(bean,this);
    }

    public void requestCourses(long nextId) {

        DoctorApi api = new DoctorApi();
        api.deleteBehavior(nextId, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject resultJsonObject) {

        switch (pageFlag){
            case 5894:
            case 5896:{
                BaseResultEvent baseResultEvent = new BaseResultEvent();
                baseResultEvent.setPageFlag(pageFlag);
                baseResultEvent.setRet(0);
                EventBus.getDefault().post(baseResultEvent);
            }break;

            case 5895:{

                try {
                    CourseListResponse response = JSON.parseObject(resultJsonObject
                            .getString("data"), CourseListResponse.class);

                    // A null response or an empty list is replaced by a fresh response with ret 5,
                    // so subscribers still get an event.
                    if (response == null || response.getList() == null || response.getList().size() <= 0) {
                        // 列表为空
                        response = new CourseListResponse();
                        response.setRet(5);

                    } else {
                        response.setRet(0);

                    }
                    EventBus.getDefault().post(response);

                }catch (Exception e){
                    e.printStackTrace();
                }


            }break;

        }

    }



    @Override
    public void onFailed(int code, String msg) {
        // The failure event carries no pageFlag, unlike the success events.
        BaseResultEvent baseResultEvent = new BaseResultEvent();
        baseResultEvent.setRet(code);
        baseResultEvent.setMsg(msg);
        EventBus.getDefault().post(baseResultEvent);
    }
}
