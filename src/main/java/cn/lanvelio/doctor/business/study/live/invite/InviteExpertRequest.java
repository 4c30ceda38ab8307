/*
 * Receives the ranking response for the invite screen and hands the parsed data to an
 * InviteExpertView. Each load builds a new instance tagged INIT or RELOAD and passes it to
 * LiveRequestService as the callback. onSuccess runs the base handling first, then parses.
 */
package cn.lanvelio.doctor.business.study.live.invite;

import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.business.study.live.LiveRequestService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteExpertRequest extends BaseRequestCallback {
    InviteExpertView view;
    public static final String INIT = "init";
    public static final String RELOAD = "reload";

    /**
     * Instances are made by the static loaders, which fix the requestName that onSuccess switches
     * on.
     */
    InviteExpertRequest(String name, InviteExpertView view) {
        super(view);
        this.requestName = name;
        this.view = view;
    }

    /**
     * 加载邀请排行信息
     */
    public static void loadExpert(String id, InviteExpertView expertView) {
        new LiveRequestService().requestTopPeople(id, new InviteExpertRequest(INIT, expertView));
    }

    /**
     * 重新加载邀请排行信息
     */
    public static void loadExpertUpdate(String id, InviteExpertView expertView) {
        // Differs from loadExpert only in the RELOAD name; both reach showExpertInfo through the
        // same branch.
        new LiveRequestService().requestTopPeople(id, new InviteExpertRequest(RELOAD, expertView));
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        // INIT and RELOAD share one path: "data" is parsed into DocTopPeopleResult and handed to
        // the view. Other names get only the base handling.
        switch (requestName) {
            case INIT:
            case RELOAD: {
                DocTopPeopleResult docTopPeopleResult = JSON.parseObject(json.getString("data"), DocTopPeopleResult.class);
                view.showExpertInfo(docTopPeopleResult);
                break;
            }
        }
    }
}
