/*
 * Builds and sends remote service requests for a doctor's profile: single-field updates, hospital
 * and department lookups, adding a hospital, a certification upload, a combined profile update and
 * a referrer check. Each method creates a RequestParams named after a remote service and puts its
 * arguments into the params map. It then finishes the params with build() and hands them, with the
 * caller's ServiceCallback, to the inherited sendService, so results arrive only through that
 * callback. The class declares no instance state, so calls may be made in any order.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo;

import cn.lanvelio.doctor.assistant.login.request.VerifyCodeResult;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.ValidatorUtils;

import org.json.JSONArray;

public class UserInfoService extends RequestManager {
    /**
     * Shared by every single-field update method, and equal to the service string in
     * updateDocInfo; each of those update methods puts exactly one key, e.g. updateSex("1") puts
     * only sex.
     */
    private static final String SERVICE_UPDATE_USER_INFO = "doctor.usercenter.updateUserInfo";

    /**
     * Constructs a new instance on every call rather than returning a cached one, so callers never
     * share an instance.
     */
    public static UserInfoService getInstance() {
        return new UserInfoService();
    }

    /**
     * Being private, the constructor leaves getInstance as the only way to obtain an instance.
     */
    private UserInfoService() {
    }

    public void updateDocName(String docName, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("docName", (Object) docName).build();
        sendService(params, callback);
    }

    public void updateIntroduction(String introduction, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("introduction", (Object) introduction).build();
        sendService(params, callback);
    }

    public void updateHead(String head, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("head", (Object) head).build();
        sendService(params, callback);
    }

    public void updateGoodAt(String goodAt, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("goodAt", (Object) goodAt).build();
        sendService(params, callback);
    }

    public void updateSex(String sex, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("sex", (Object) sex).build();
        sendService(params, callback);
    }

    public void updateHosOpenId(String hosOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("hosOpenId", (Object) hosOpenId).build();
        sendService(params, callback);
    }

    public void updateHosDeptOpenId(String hosDeptOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("hosDeptOpenId", (Object) hosDeptOpenId).build();
        sendService(params, callback);
    }

    /**
     * Unlike the String updates, postId is put as a long without the Object cast.
     */
    public void updatePostId(long postId, ServiceCallback callback) {
        RequestParams params = new RequestParams(SERVICE_UPDATE_USER_INFO);
        params.params.put("postId", postId).build();
        sendService(params, callback);
    }

    /**
     * 根据城市查询医院列表
     */
    public void getHospitalsByCity(String city, ServiceCallback callback) {
        // When ValidatorUtils.isEmpty reports the city empty, the request is refused locally:
        // onFailed gets code 5 and a message saying the search keyword must not be empty, and
        // nothing is sent.
        if (ValidatorUtils.isEmpty(city)) {
            callback.onFailed(5, "检索关键字不允许为空");
        } else {
            final String NAME_FIND_HOSPITALS_BY_CITY = "frame.hospital.getHospitalByCity";
            RequestParams params = new RequestParams(NAME_FIND_HOSPITALS_BY_CITY);
            params.params.put("city", (Object) city).build();
            sendService(params, callback);
        }
    }

    /**
     * 按关键字检索医院
     */
    public void searchHospitals(String keyword, ServiceCallback callback) {
        if (ValidatorUtils.isEmpty(keyword)) {
            callback.onFailed(5, "检索关键字不允许为空");
        } else {
            // Uses the same getHospitalByCity service as the city lookup, but sends the keyword
            // under searchTxt instead of city.
            final String NAME_FIND_HOSPITALS_BY_CITY = "frame.hospital.getHospitalByCity";
            RequestParams params = new RequestParams(NAME_FIND_HOSPITALS_BY_CITY);
            params.params.put("searchTxt", (Object) keyword).build();
            sendService(params, callback);
        }
    }


    /**
     * 添加医院
     */
    public void addHospital(String keyword, AreaSelectedEvent areaSelectedEvent, ServiceCallback callback) {
        final String SERVICE_UPDATE_HOSPITAL = "doctor.hospital.add";
        RequestParams params = new RequestParams(SERVICE_UPDATE_HOSPITAL);
        // The new hospital is sent by name, together with the province, city and area ids from the
        // area selection; areaSelectedEvent must be non-null because its getters are called
        // directly.
        params.params
                .put("hosName", (Object) keyword)
                .put("provinceId", areaSelectedEvent.getProvinceId())
                .put("cityId", areaSelectedEvent.getCityId())
                .put("areaId", areaSelectedEvent.getAreaId())
                .build();
        sendService(params, callback);
    }

    public void getHosDepts(String hosOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.hospital.getHosDeptsByHosOpenId");
        params.params.put("hosOpenId", (Object) hosOpenId).build();
        sendService(params, callback);
    }

    public void getPostList(ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.hospital.getPostList");
        params.params.build();
        sendService(params, callback);
    }

    public void uploadCertification(VerifyCodeResult model, ServiceCallback callback) {
        // Copies each phone string from the model into a JSON array, which is sent as pics.
        JSONArray array=new JSONArray();
        for (String m:model.getPhones()){
            array.put(m);
        }
        final String NAME_FIND_HOSPITALS_BY_CITY = "doctor.authed.upload";
        RequestParams params = new RequestParams(NAME_FIND_HOSPITALS_BY_CITY);
        // Fields come from the VerifyCodeResult getters in a fixed mapping: name from title, sex
        // from content, hosOpenId from imageUrl, hospital from url, hosDeptId from startTime,
        // picType from count, postId from endTime and referrer from message.
        params.params
                .put("pics", array)
                .put("name", (Object) model.getTitle())
                .put("sex", (Object) model.getContent())
                .put("hosOpenId", (Object) model.getImageUrl())
                .put("hospital", (Object) model.getUrl())
                .put("hosDeptId", model.getStartTime())
                .put("picType", model.getCount())
                .put("postId", model.getEndTime())
                .put("referrer", (Object) model.getMessage())
                .build();
        sendService(params, callback);
    }

    public void updateDocInfo(VerifyCodeResult model, ServiceCallback callback){
        final String NAME_FIND_HOSPITALS_BY_CITY = "doctor.usercenter.updateUserInfo";
        RequestParams params = new RequestParams(NAME_FIND_HOSPITALS_BY_CITY);
        // Sends the same service name as the single-field updates, but with five keys at once,
        // reusing uploadCertification's mapping for name, sex, postId and hosOpenId; startTime
        // here goes to hosDeptOpenId.
        params.params
                .put("docName", (Object) model.getTitle())
                .put("sex", (Object) model.getContent())
                .put("postId", model.getEndTime())
                .put("hosOpenId", (Object) model.getImageUrl())
                .put("hosDeptOpenId", model.getStartTime())
                .build();
        sendService(params, callback);
    }
    public void checkReferrer(String referrer, ServiceCallback serviceCallback) {
        RequestParams requestParams = new RequestParams("doctor.referrer.check");
        requestParams.params.put("referrer", (Object) referrer);
        requestParams.params.build();
        // No other method in this class calls onStart on the callback before sending.
        serviceCallback.onStart();
        sendService(requestParams, serviceCallback);
    }
}
