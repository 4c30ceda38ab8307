/*
 * Sends a season ranking request and routes the reply back to the view. Each load builds a new
 * callback tagged with its season, and onSuccess uses that tag to choose which view method
 * receives the parsed StudyRankBean. All requests share one static service instance.
 */
package cn.lanvelio.doctor.business.activity.xueba.leibang;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.activity.xueba.StudyRankBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class LeiBangRequest extends BaseRequestCallback {
    /**
     * The switch in onSuccess compares against these tags, so they must stay distinct; a name that
     * matches neither tag makes onSuccess do nothing beyond the base handling.
     */
    static final String THIS_SEASON_TAG = "init_ThisSeason";
    static final String LAST_SEASON_TAG = "init_LastSeason";
    static LeiBangService service = new LeiBangService();
    LeiBangView view;

    LeiBangRequest(@NonNull String requestName, @NonNull LeiBangView view) {
        super(view);
        // requestName is inherited from the base callback; setting it here is what onSuccess
        // switches on.
        this.requestName = requestName;
        this.view = view;
    }

    static void loadThisSeason(long activityId, String startTime, String endTime, LeiBangView view) {
        service.requestRingList(activityId, startTime, endTime, new LeiBangRequest(THIS_SEASON_TAG, view));
    }

    static void loadLastSeason(long activityId, String startTime, String endTime, LeiBangView view) {
        service.requestRingList(activityId, startTime, endTime, new LeiBangRequest(LAST_SEASON_TAG, view));
    }

    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        // The base handling runs before the reply is passed to the view.
        super.onSuccess(result);
        switch (requestName) {
            case THIS_SEASON_TAG:
                // org.json getString throws JSONException when "data" is missing, and that
                // exception leaves this method; otherwise fastjson maps the string to a
                // StudyRankBean.
                view.showThisSeason(JSON.parseObject(result.getString("data"), StudyRankBean.class));
                break;
            case LAST_SEASON_TAG:
                view.showLastSeason(JSON.parseObject(result.getString("data"), StudyRankBean.class));
                break;
        }
    }

}
