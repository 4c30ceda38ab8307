/*
 * Each static entry point creates a new StoreRequest with its own key and passes it as the
 * callback to one ScoreRequest that they all share. onSuccess then uses that key to decide how to
 * parse the data field and which StoreView methods to call. A key without a matching case has its
 * reply dropped.
 */
package cn.lanvelio.doctor.business.center.store;

import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.model.store.StoreHomeBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城接口
 */
class StoreRequest extends BaseRequestCallback {

    /**
     * Static, so every request made through this class goes through this single ScoreRequest
     * instance.
     */
    static ScoreRequest scoreService = new ScoreRequest();

    StoreView view;

    StoreRequest(String requestKey, StoreView view) {
        super(view);
        this.requestName = requestKey;
        this.view = view;
    }

    /**
     * 积分商城首页
     */
    static void loadHome(StoreView view) {
        scoreService.requestHomePage(new StoreRequest("init", view));
    }

    static void refreshHome(StoreView view) {
        scoreService.requestHomePage(new StoreRequest("refresh", view));
    }

    /**
     * 提交签到
     */
    static void commitSignIn(StoreView view) {
        scoreService.requestSignInPage(new StoreRequest("commit", view));
    }

    static void loadScore(StoreView view) {
        scoreService.requestPage(new StoreRequest("score", view));
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        StoreHomeBean home;
        LvDouBean lvDouBean;
        switch (requestName) {
            case "init":
            case "refresh":
                // "init" and "refresh" share one path. It sets the score rules first, then the
                // banners (or the empty state when the list has no entries), then the balance,
                // then the categories.
                home = JSON.parseObject(response.getString("data"), StoreHomeBean.class);
                view.setScoreRules(home.getScoreDesc, home.useScoreDesc);
                if (home.banners.size() == 0) {
                    view.showEmpty();
                } else {
                    view.showBanners(home.banners);
                }
                view.showLvDou(home.userScore);
                view.showCategories(home.categorys);
                break;
            case "commit":
                // The sign-in reply is passed whole to the view, which chooses between the success
                // popup and the already-signed popup.
                SignResultBean signResult = JSON.parseObject(response.getString("data"), SignResultBean.class);
                view.showSignInResult(signResult);
                break;
            case "score":
                // "score" reads only the score from doctor.score.page to refresh the shown
                // balance.
                lvDouBean = JSON.parseObject(response.getString("data"), LvDouBean.class);
                view.showLvDou(lvDouBean.score);
                break;
            default:
        }
    }
}
