/*
 * Routes live-list, apply and delete responses to the matching view. Each static entry point pairs
 * a request tag with a view type and starts the call through LiveApi. When the call succeeds,
 * onSuccess switches on that tag and casts the listener to the view the tag implies.
 */
package cn.lanvelio.doctor.business.live;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.live.LivePageResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveResponseHandler extends BaseRequestCallback {

    public static final String commitApplyLive = "commit_apply_live";
    public static final String commitDeleteLive = "commit_delete_live";
    /**
     * Held so onSuccess can cast it to LiveListView or ApplyLiveView.
     */
    private RequestListener callback;

    /**
     * The tag and the listener type must agree for the cast in onSuccess to work. The static
     * methods below pair them, and an unknown tag does nothing past the base call.
     */
    protected LiveResponseHandler(String requestName, RequestListener callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handling runs first, and only then is the view notified.
        super.onSuccess(response);
        switch (requestName) {
            case "init":
            case "refresh":
            case "loadMore":
                // The three list tags share one path: the data object is parsed into a
                // LivePageResult, and a null result leaves the view uncalled.
                LivePageResult result = JSON.parseObject(response.getJSONObject("data").toString(),
                        LivePageResult.class);
                if (result != null) {
                    ((LiveListView) callback).onLiveListLoaded(result);
                }
                break;
            case commitApplyLive:
                ((ApplyLiveView) callback).onCommitSuccess();
                break;
            case commitDeleteLive:
                ((LiveListView) callback).onDeleteSuccess();
                break;
        }
    }

    public static void initLiveList(BasePageBean bean, int flag, LiveListView callback) {
        LiveApi.create().fetchLiveList(bean, flag, new LiveResponseHandler("init", callback));
    }

    public static void refreshLiveList(BasePageBean bean, int flag, LiveListView callback) {
        LiveApi.create().fetchLiveList(bean, flag, new LiveResponseHandler("refresh", callback));
    }

    public static void loadMoreLiveList(BasePageBean bean, int flag, LiveListView callback) {
        LiveApi.create().fetchLiveList(bean, flag, new LiveResponseHandler("loadMore", callback));
    }

    public static void commitApplyLive(ApplyLiveRequest bean, ApplyLiveView callback) {
        LiveApi.create().applyLive(bean, new LiveResponseHandler(commitApplyLive, callback));
    }

    public static void commitDeleteLive(long applyId, LiveListView callback) {
        LiveApi.create().deleteLive(applyId, new LiveResponseHandler(commitDeleteLive, callback));
    }
}
