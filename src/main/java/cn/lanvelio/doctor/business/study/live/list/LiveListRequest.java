/*
 * Issues live-list fetches and routes each response to a LiveListCallback by the request's name.
 * "init" and "refresh" go to onLiveListLoaded, and "loadMore" goes to onLiveListLoadedMore.
 */
package cn.lanvelio.doctor.business.study.live.list;

import cn.lanvelio.doctor.business.live.LiveApi;
import cn.lanvelio.doctor.business.model.live.LiveHomeData;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListRequest extends BaseRequestCallback {

  private LiveListCallback listener;

  protected LiveListRequest(String requestName, LiveListCallback listener) {
    super(listener);
    // requestName is inherited state that onSuccess switches on. Any value other than the three
    // names makes the response be dropped.
    this.requestName = requestName;
    this.listener = listener;
  }

  @Override
  public void onSuccess(JSONObject json) throws JSONException {
    super.onSuccess(json);

    switch (requestName) {
      case "init":
      case "refresh": {
        // Only the response's "data" member is parsed, into LiveHomeData via fastjson.
        LiveHomeData data = JSON.parseObject(json.getString("data"), LiveHomeData.class);
        listener.onLiveListLoaded(data);
        break;
      }

      case "loadMore": {
        LiveHomeData data = JSON.parseObject(json.getString("data"), LiveHomeData.class);
        listener.onLiveListLoadedMore(data);
        break;
      }

      default:
        break;
    }
  }

  /**
   * Each call builds a fresh LiveApi and a fresh request object, so overlapping fetches never
   * share a name or listener. nextId and type go to the API unchanged.
   */
  public static void requestInit(long nextId,int type, LiveListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveList(nextId,type,new LiveListRequest("init", listener));
  }


  public static void requestRefresh(long nextId,int type, LiveListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveList(nextId,type,new LiveListRequest("refresh", listener));
  }

  public static void requestLoadMore(long nextId,int type,LiveListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveList(nextId,type,new LiveListRequest("loadMore", listener));
  }
}
