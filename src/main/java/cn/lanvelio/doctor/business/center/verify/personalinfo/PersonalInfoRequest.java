/*
 * Sends profile reads and field updates through CenterApi and UserInfoService, and acts as their
 * callback itself, so the type given at construction decides how each reply is handled. A
 * doctor-info reply is parsed into a DoctorProfile and handed to the application. A user-info
 * reply replaces the application user, stores the raw JSON under "user_info", refreshes push
 * aliases and then posts a success BaseResultEvent with flag 41. An avatar reply posts an event
 * with flag 4100, which PersonalInfoFragment matches. Failures are posted only for the avatar and
 * user-info types.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.DoctorProfile;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.assistant.login.request.VerifyCodeResult;
import cn.lanvelio.doctor.assistant.push.PushHelper;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoRequest implements ServiceCallback {

    public static final int TYPE_DOCTOR_INFO = 2;
    public static final int TYPE_AVATAR = 3;
    public static final int TYPE_DEFAULT = 4;
    public static final int TYPE_USER_INFO = 41;

    /**
     * Fixed for the object's lifetime, so one instance reports every call it makes with the same
     * page flag.
     */
    private int requestType;

    /**
     * With TYPE_DEFAULT no branch in onSuccess or onFailed matches, so replies to this instance
     * post no event.
     */
    public PersonalInfoRequest() {
        requestType = TYPE_DEFAULT;
    }

    public PersonalInfoRequest(int requestType) {
        this.requestType = requestType;
    }

    /**
     * 个人中心数据
     */
    public void refreshDoctorCenter() {
        new CenterApi().getUserInfo(this);
    }

    /**
     * 更新姓名
     *
     * @param name
     */
    public void updateName(String name) {
        UserInfoService.getInstance().updateDocName(name, this);
    }

    /**
     * 更新简介
     *
     * @param introduction
     */
    public void updateIntroduction(String introduction) {
        UserInfoService.getInstance().updateIntroduction(introduction, this);
    }

    /**
     * 更新头像url
     *
     * @param headUrl
     */
    public void updateHeadUrl(String headUrl) {
        UserInfoService.getInstance().updateHead(headUrl, this);
    }

    /**
     * 更新性别
     *
     * @param gender 传递中文名称
     */
    public void updateSex(String gender) {
        UserInfoService.getInstance().updateSex(gender, this);
    }

    public void updateHospitalId(String hospitalId) {
        UserInfoService.getInstance().updateHosOpenId(hospitalId, this);
    }

    public void updateDepartmentId(String departmentId) {
        UserInfoService.getInstance().updateHosDeptOpenId(departmentId, this);
    }

    /**
     * 更新职称
     *
     * @param postId
     */
    public void updatePostId(long postId) {
        UserInfoService.getInstance().updatePostId(postId, this);
    }

    public void updateByAuthData(VerifyCodeResult userInfo) {
        UserInfoService.getInstance().updateDocInfo(userInfo, this);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            if (requestType == TYPE_DOCTOR_INFO) {
                DoctorProfile profile = JSON.parseObject(result.getString("data"), DoctorProfile.class);
                BaseApplication.getInstance().updateUserInfo(profile);
            } else if (requestType == TYPE_AVATAR) {
                // 上传头像
                BaseResultEvent resultEvent = new BaseResultEvent();
                resultEvent.setRet(0);
                resultEvent.setPageFlag(4100);
                EventBus.getDefault().post(resultEvent);
            } else if (requestType == TYPE_USER_INFO) {
                // The inner catch swallows any parse or storage error, so the success event below
                // is still posted.
                try {
                    String data = result.getString("data");
                    User user = JSON.parseObject(data, User.class);
                    BaseApplication.getInstance().setUserAndRefresh(user);
                    // Stores the server's own data string, not a re-serialized copy of the parsed
                    // user.
                    PrefsHelper.getInstance().saveString("user_info", data, true);
                    PushHelper.updateUserAliases();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BaseResultEvent resultEvent = new BaseResultEvent();
                resultEvent.setRet(0);
                resultEvent.setPageFlag(PersonalInfoRequest.TYPE_USER_INFO);
                EventBus.getDefault().post(resultEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (requestType == TYPE_AVATAR) {
            // 上传头像
            BaseResultEvent resultEvent = new BaseResultEvent();
            resultEvent.setPageFlag(4100);
            // The server's code becomes ret; the fragment shows the message only for -1, 2 and 3
            // and just hides the loading dialog for others.
            resultEvent.setRet(code);
            resultEvent.setMsg(msg);
            EventBus.getDefault().post(resultEvent);
        } else if (requestType == TYPE_USER_INFO) {
            BaseResultEvent resultEvent = new BaseResultEvent();
            resultEvent.setRet(code);
            resultEvent.setMsg(msg);
            resultEvent.setPageFlag(TYPE_USER_INFO);
            EventBus.getDefault().post(resultEvent);
        }
    }

    @Override
    public void onStart() {
        if (requestType == TYPE_USER_INFO) {
            BaseResultEvent resultEvent = new BaseResultEvent();
            resultEvent.setRet(4);
            resultEvent.setPageFlag(requestType);
        }
    }
}
