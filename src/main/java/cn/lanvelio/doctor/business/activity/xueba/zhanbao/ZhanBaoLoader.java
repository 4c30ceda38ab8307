/*
 * Request callback that turns the server's challenge result into a CompetitionBean and hands it to
 * a ZhanBaoView. load builds a callback tagged "init" and passes it to StudyChallengeService.
 * onSuccess runs the base handling first; for the "init" tag it then parses the "data" field with
 * fastjson and calls showChallenge.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao;

import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeService;
import cn.lanvelio.doctor.business.model.activity.xueba.CompetitionBean;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanBaoLoader extends BaseRequestCallback {

    private ZhanBaoView view;

    /**
     * The view is handed to the base callback as its request listener as well as kept here for
     * showChallenge.
     */
    protected ZhanBaoLoader(String requestName, ZhanBaoView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        switch (requestName) {
            case "init":
                CompetitionBean bean = JSON.parseObject(json.getString("data"), CompetitionBean.class);
                view.showChallenge(bean);
                break;
            // Any other request name is ignored.
            default:
                break;
        }
    }

    public static void load(StudyChallengeBean activity, ZhanBaoView view) {
        StudyChallengeService.getInstance().loadQuestionnaireResult(activity, new ZhanBaoLoader("init", view));
    }
}
