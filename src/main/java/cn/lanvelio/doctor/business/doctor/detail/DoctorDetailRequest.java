/*
 * Network callback for the doctor detail screen. It parses the response's "data" into a
 * DoctorProfile and sends it to the view according to the request name. loadDoctor tags its
 * callback "init" so the result goes to showDoctor, and loadMoreCourses tags it "loadMore" so the
 * result goes to appendCourses.
 */
package cn.lanvelio.doctor.business.doctor.detail;

import com.alibaba.fastjson.JSON;

import cn.lanvelio.doctor.business.model.doctor.DoctorProfile;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailRequest extends BaseRequestCallback {
    private DocDetailView view;
    public static final String COMMIT_CHECK = "commit_check";

    protected DoctorDetailRequest(String requestName, DocDetailView listener) {
        super(listener);
        this.requestName = requestName;
        view = listener;
    }

    @Override
    public void onSuccess(JSONObject resultJsonObject) throws JSONException {
        // The base handling runs before the data is parsed.
        super.onSuccess(resultJsonObject);
        DoctorProfile info;
        // Any other name is ignored, and a null parse result is dropped as well, so the view gets
        // no call.
        switch (requestName) {
            case "init":
                info = JSON.parseObject(resultJsonObject.get("data").toString(), DoctorProfile.class);
                if (info != null) {
                    view.showDoctor(info);
                }
                break;
            case "loadMore":
                info = JSON.parseObject(resultJsonObject.get("data").toString(), DoctorProfile.class);
                if (info != null) {
                    view.appendCourses(info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a fresh callback, so its name decides where that one response goes.
     */
    public static void loadDoctor(String openId, long nextId, DocDetailView listener) {
        DoctorInfoService.getInstance()
                .requestDoctor(openId, nextId, new DoctorDetailRequest("init", listener));
    }

    public static void loadMoreCourses(String openId, long nextId, DocDetailView listener) {
        DoctorInfoService.getInstance()
                .requestDoctor(openId, nextId, new DoctorDetailRequest("loadMore", listener));
    }
}
