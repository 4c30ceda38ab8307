/*
 * Carries one medal request and routes its JSON response back to a MedalDetailView. Each static
 * entry point builds a new CenterApi and a new callback tagged init, reload or commit. onSuccess
 * uses that tag to decide how to parse the data field and which view method to call.
 */
package cn.lanvelio.doctor.business.mine.medal.detail;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.medal.MedalDetail;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalDetailCallback extends BaseRequestCallback {

    private MedalDetailView view;

    protected MedalDetailCallback(String name, MedalDetailView view) {
        super(view);
        requestName = name;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // init and reload parse the same data object and both reach showMedal; a null parse result
        // shows nothing.
        switch (requestName) {
            case "init":
            case "reload":
                MedalDetail medal = JSON.parseObject(response.getJSONObject("data").toString(), MedalDetail.class);
                if (medal != null) {
                    view.showMedal(medal);
                }
                break;
            case "commit":
                // The sign result is parsed from the data string and handed to the view as parsed.
                SignResultBean signResultBean = JSON.parseObject(response.getString("data"), SignResultBean.class);
                view.showSignResult(signResultBean);
                break;
        }
    }

    /**
     * 加载数据
     */
    public static void loadMedal(String code, MedalDetailView view) {
        CenterApi api = new CenterApi();
        api.getMedalDetail(code, new MedalDetailCallback("init", view));
    }

    /**
     * 刷新数据
     */
    public static void refreshMedal(String code, MedalDetailView view) {
        CenterApi api = new CenterApi();
        api.getMedalDetail(code, new MedalDetailCallback("reload", view));
    }
    /**
     * 签到
     */
    static void commitSign(MedalDetailView view) {
        CenterApi api = new CenterApi();
        // Sign-in goes through getSignInPage and needs no medal code.
        api.getSignInPage(new MedalDetailCallback("commit", view));
    }
}
