/*
 * Receives the result of each AccountService request it starts and turns it into an EventBus event
 * for the screens. The pageFlag set at construction decides both how a success reply is read and
 * which event type is posted, so the sending and listening sides must use the same flag; flags
 * outside the switch post nothing. Login-type successes go through saveLoginInfo, which stores the
 * token, user and user id in BaseApplication and preferences and then runs the ImTUIKitInitializer
 * and initImChat setup. A JSON error while reading a success reply is rerouted to onFailed with
 * status -1, so listeners see a failure event instead of a success.
 */
package cn.lanvelio.doctor.assistant.login;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.event.EventCheckMobile;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.assistant.login.request.CodeRequestParams;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.common.CommonStatisticsSender;
import cn.lanvelio.doctor.business.imchat.core.presenter.LoginHelper;
import cn.lanvelio.doctor.business.imchat.session.ImTUIKitInitializer;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements ServiceCallback {

    /**
     * Chooses the branch in onSuccess and onFailed and is copied into each posted event.
     */
    private int pageFlag;
    /**
     * Copied unchanged as the code of EventSendVerifyCode for the send-code flags, on success and
     * failure alike; it is 0 when the one-argument constructor is used.
     */
    private int extraArg;

    public LoginResponseHandler(int pageFlag) {
        this(pageFlag, 0);
    }

    public LoginResponseHandler(int pageFlag, int time) {
        this.pageFlag = pageFlag;
        this.extraArg = time;
    }

    /**
     * Left empty, so the onStart calls made by AccountService.checkReferrer and checkAccount have
     * no effect here.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (pageFlag) {
            case 5377:
            case 5378: {
                try {
                    // All three arguments are read before saveLoginInfo runs, so a reply missing
                    // token or openId throws before anything is stored. getString("data") yields
                    // the data object as JSON text, which saveLoginInfo parses into a User.
                    saveLoginInfo(jsonObject.getString("data"), jsonObject.getJSONObject("data").getString("token"),
                            jsonObject.getJSONObject("data").getString("openId"));
                    //登陆成功，发送统计
                    CommonStatisticsSender.getInstance().reportAppOpen();
                    BaseApplication.getInstance().setLoginDone(false);
                    LoginHelper.login(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(-1, e.getMessage());
                    // The break skips the success event, so the ret -1 event from onFailed is the
                    // only one posted.
                    break;
                }
                EventServiceResult event = new EventServiceResult(pageFlag);
                event.setPageFlag(pageFlag);
                event.setRet(0);
                EventBus.getDefault().post(event);
                break;
            }
            case 5384: {
                try {
                    // 5384 saves the login in the same way as 5377 and 5378, but it sends no
                    // open-app statistics and leaves the login-done flag untouched.
                    saveLoginInfo(jsonObject.getString("data"), jsonObject.getJSONObject("data").getString("token"),
                            jsonObject.getJSONObject("data").getString("openId"));
                    LoginHelper.login(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(-1, e.getMessage());
                    break;
                }
                EventServiceResult event = new EventServiceResult(pageFlag);
                event.setPageFlag(pageFlag);
                event.setRet(0);
                EventBus.getDefault().post(event);
                break;
            }
            case 5385:{
                Logger.printJson(jsonObject);
                try {
                    String data = jsonObject.getString("data");
                    // A data string containing needBind means the account must still be bound, so
                    // only a BaseResultEvent with ret 0 is posted and no login info is saved.
                    // Otherwise the login is saved and reported under flag 5378, which
                    // LoginFragment handles like a normal login.
                    if(!StringUtils.isEmpty(data) && data.contains("needBind")){
                        BaseResultEvent event = new BaseResultEvent();
                        event.setPageFlag(5385);
                        event.setRet(0);
                        EventBus.getDefault().post(event);
                    }else{
                        saveLoginInfo(data, jsonObject.getJSONObject("data").getString("token"),
                                jsonObject.getJSONObject("data").getString("openId"));
                        EventServiceResult eventResult = new EventServiceResult(5378);
                        eventResult.setRet(0);
                        EventBus.getDefault().post(eventResult);
                    }
                    // Reached on both branches, including the needBind branch where nothing was
                    // saved.
                    LoginHelper.login(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(-1, e.getMessage());
                }

                break;
            }
            case 5381: {
                EventCheckMobile event = new EventCheckMobile();
                event.setPageFlag(pageFlag);
                event.setRet(0);
                EventBus.getDefault().post(event);
                break;
            }
            case 5379:
            case 5383:
            case 5388:
            case 9490: {
                EventSendVerifyCode event = new EventSendVerifyCode();
                // The code field carries extraArg, not any value from the reply.
                event.setCode(extraArg);
                event.setPageFlag(pageFlag);
                event.setRet(0);
                EventBus.getDefault().post(event);
                break;
            }
            case 5380:
            case 5382:
            case 5387:
            case 9491: {
                EventCheckVerifyCode event = new EventCheckVerifyCode();
                event.setRet(0);
                event.setPageFlag(pageFlag);
                try {
                    // A reply without data.verifyCode still posts ret 0, with an empty code.
                    event.setCode(jsonObject.getJSONObject("data").getString("verifyCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    event.setCode("");
                }
                EventBus.getDefault().post(event);
                break;
            }
            case 5392: {
                EventSendCode eventSendCode = new EventSendCode();
                eventSendCode.setPageFlag(pageFlag);
                eventSendCode.setRet(0);
                EventBus.getDefault().post(eventSendCode);
                break;
            }
        }

    }

    /**
     * Runs in this order: the token and user id caches and the parsed User are set in
     * BaseApplication, push aliases are updated, the four preference strings are saved and
     * committed once, and only then is the IM setup run. Being static, it can be called without a
     * handler instance.
     */
    public static void saveLoginInfo(String userJson, String token, String userId) {

        BaseApplication.getInstance().setTokenCache(token);
        BaseApplication.getInstance().setUserIdCache(userId);
        User user = JSON.parseObject(userJson, User.class);
        BaseApplication.getInstance().setUserAndRefresh(user);
        PushHelper.updateUserAliases();

        PrefsHelper.getInstance().saveString("user_id", userId, Boolean.TRUE);
        PrefsHelper.getInstance().saveString("token", token, Boolean.TRUE);
        PrefsHelper.getInstance().saveString("user_info", userJson, Boolean.TRUE);
        // The column info is the user's getFamilyCommon() serialised again to JSON and stored
        // separately from the full user_info text.
        String user_info = JSON.toJSONString(user.getFamilyCommon());
        PrefsHelper.getInstance().saveString("user_column_info", user_info, Boolean.TRUE);

        PrefsHelper.getInstance().commit();

        ImTUIKitInitializer.init(BaseApplication.getInstance().getApplicationContext());
        BaseApplication.getInstance().initImChat(null);
    }

    /**
     * Forwards status and msg unchanged in the event type chosen by pageFlag. 5384 shares the
     * login event type, and 5385 uses a plain BaseResultEvent, which reaches LoginFragment's
     * second event handler.
     */
    @Override
    public void onFailed(int status, String msg) {

        switch (pageFlag) {
            case 5377:
            case 5378:
            case 5384: {
                EventServiceResult event = new EventServiceResult(pageFlag);
                event.setPageFlag(pageFlag);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
            case 5385:{
                BaseResultEvent event = new BaseResultEvent();
                event.setPageFlag(5385);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
            case 5380:
            case 5382:
            case 5387:
            case 9491: {
                // Unlike the success branch, a failed check sets no code.
                EventCheckVerifyCode event = new EventCheckVerifyCode();
                event.setPageFlag(pageFlag);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
            case 5381: {
                EventCheckMobile event = new EventCheckMobile();
                event.setPageFlag(pageFlag);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
            case 5379:
            case 5383:
            case 5388:
            case 9490: {
                EventSendVerifyCode event = new EventSendVerifyCode();
                // extraArg is sent back even on failure, so the listener still gets the value the
                // handler was constructed with.
                event.setCode(extraArg);
                event.setPageFlag(pageFlag);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
            case 5392: {
                EventSendCode event = new EventSendCode();
                event.setPageFlag(pageFlag);
                event.setRet(status);
                event.setMsg(msg);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }


    /**
     * Each request method creates a fresh AccountService and passes this handler as the callback,
     * so the reply comes back through this handler's pageFlag.
     */
    public void login(LoginParams params) {
        AccountService.create().login(params, this);
    }

    public void register(LoginParams req) {
        AccountService.create().register(req, this);
    }

    public void checkReferrer(LoginParams params) {
        AccountService.create().checkReferrer(params, this);
    }

    public void checkAccount(LoginParams loginParams) {
        AccountService.create().checkAccount(loginParams, this);
    }

    public void sendSmsCode(LoginParams loginParams) {
        AccountService.create().sendSmsCode(loginParams, this);
    }

    public void checkSmsCode(LoginParams loginParams) {
        AccountService.create().checkSmsCode(loginParams, this);
    }

    public void resetPassword(LoginParams loginParams) {
        AccountService.create().resetPassword(loginParams, this);
    }

    public void thirdLogin(CodeRequestParams codeRequestParams) {
        AccountService.create().thirdLogin(codeRequestParams, this);
    }

}
