/*
 * Starts case-vote network calls and routes their replies to a CaseListView. Each static method
 * builds a service and passes it a new CaseRequest tagged with an action string. When the call
 * succeeds, onSuccess switches on that tag, parses the reply's data field with fastjson into the
 * matching model and calls the listener. A null parse result skips the callback, as does a missing
 * or empty banner list.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import cn.lanvelio.doctor.business.activity.ActivityService;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseService;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per request. requestName decides which callback onSuccess calls.
 */
public class CaseRequest extends BaseRequestCallback {
    /**
     * The INIT and RELOAD/REFRESH actions are handled identically in onSuccess.
     */
    static final String ACTION_INIT_HEAD = "init_reqHead";
    static final String ACTION_INIT_CATEGORIES = "init_reqCategories";
    static final String ACTION_COMMIT_VOTE = "commit_tspCaseVote";
    static final String ACTION_COMMIT_VOTE_PRIZE = "commit_tspCaseVotePrize";
    static final String ACTION_RELOAD_HEAD = "reload_reqHead";
    static final String ACTION_REFRESH_CATEGORIES = "refresh_reqCategories";

    /**
     * Same object as the listener given to the base class, kept with its CaseListView type for the
     * callbacks.
     */
    CaseListView callback;

    CaseRequest(String tag, CaseListView listener) {
        super(listener);
        // The tag should be one of the action constants; any other value falls to the default case
        // and no callback runs.
        requestName = tag;
        callback = listener;
    }

    public static void loadHead(long refActivityId, CaseListView listener) {
        ActivityService service = new ActivityService();
        service.loadBannerList(refActivityId, new CaseRequest(ACTION_INIT_HEAD, listener));
    }

    /**
     * Sends the banner and case requests together with no ordering between them; each reply
     * triggers its own callback.
     */
    public static void loadHeadAndCategories(long refActivityId, CaseListParams params, CaseListView listener) {
        ActivityService service = new ActivityService();
        service.loadBannerList(refActivityId, new CaseRequest(ACTION_RELOAD_HEAD, listener));
        TspCaseService tspCaseService = new TspCaseService();
        tspCaseService.requestCaseList(params, new CaseRequest(ACTION_REFRESH_CATEGORIES, listener));
    }

    public static void loadCategories(CaseListParams params, CaseListView listener) {
        TspCaseService service = new TspCaseService();
        service.requestCaseList(params, new CaseRequest(ACTION_INIT_CATEGORIES, listener));
    }

    public static void commitVote(long caseId, CaseListView listener) {
        TspCaseService service = new TspCaseService();
        service.requestVote(caseId, new CaseRequest(ACTION_COMMIT_VOTE, listener));
    }

    public static void commitVotePrize(long caseId, CaseListView listener) {
        TspCaseService service = new TspCaseService();
        service.requestVoteLottery(caseId, new CaseRequest(ACTION_COMMIT_VOTE_PRIZE, listener));
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        super.onSuccess(data);
        switch (requestName) {
            case ACTION_INIT_HEAD:
            case ACTION_RELOAD_HEAD:
                List<Banner> banners = JSON.parseArray(data.getString("data"), Banner.class);
                if (banners != null && banners.size() > 0) {
                    // The cast needs the list returned by parseArray to be an ArrayList.
                    callback.onBannersLoaded((ArrayList<Banner>) banners);
                }
                break;
            case ACTION_INIT_CATEGORIES:
            case ACTION_REFRESH_CATEGORIES:
                String categories = data.getString("data");
                // The data field is parsed into one CaseMainModelList, whose list field feeds the
                // case rows and whose other field feeds the category tabs.
                CaseMainModelList model = JSON.parseObject(categories, CaseMainModelList.class);
                if (model != null) {
                    callback.onCategoriesLoaded(model);
                }
                break;
            case ACTION_COMMIT_VOTE:
                VoteInfo voteInfo = JSON.parseObject(data.getString("data"), VoteInfo.class);
                if (voteInfo != null) {
                    callback.onVoteSucceeded(voteInfo);
                }
                break;
            case ACTION_COMMIT_VOTE_PRIZE:
                // Only the award object nested inside data is used; it is turned back into text
                // and parsed again as a VoteAward.
                VoteAward award = JSON.parseObject(data.getJSONObject("data").get("award").toString(), VoteAward.class);
                if (award != null) {
                    callback.onVoteAwardLoaded(award);
                }
                break;
            default:
                break;
        }
    }
}
