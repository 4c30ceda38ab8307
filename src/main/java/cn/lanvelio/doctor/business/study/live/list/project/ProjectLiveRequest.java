/*
 * Fetches a project's live pages by project id and cursor, and parses the response's "data" into
 * LiveListPage. The result goes to a ProjectListCallback: "init" and "refresh" replace through
 * onLiveListLoaded, and "loadMore" appends through onLiveListLoadedMore.
 */
package cn.lanvelio.doctor.business.study.live.list.project;

import cn.lanvelio.doctor.business.live.LiveApi;
import cn.lanvelio.doctor.business.model.live.LiveListPage;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLiveRequest extends BaseRequestCallback {

  private ProjectListCallback listener;

  protected ProjectLiveRequest(String requestName, ProjectListCallback listener) {
    super(listener);
    // The name set by the static factory alone picks the callback. Any other value drops the
    // response.
    this.requestName = requestName;
    this.listener = listener;
  }

  @Override
  public void onSuccess(JSONObject json) throws JSONException {
    super.onSuccess(json);

    switch (requestName) {
      case "init":
      case "refresh": {
        LiveListPage data = JSON.parseObject(json.getString("data"), LiveListPage.class);
        listener.onLiveListLoaded(data);
        break;
      }

      case "loadMore": {
        LiveListPage data = JSON.parseObject(json.getString("data"), LiveListPage.class);
        listener.onLiveListLoadedMore(data);
        break;
      }

      default:
        break;
    }
  }

  public static void requestInit(long nextId, String projectId, ProjectListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveDetail(nextId,projectId,new ProjectLiveRequest("init", listener));
  }


  public static void requestRefresh(long nextId, String projectId, ProjectListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveDetail(nextId,projectId,new ProjectLiveRequest("refresh", listener));
  }

  /**
   * This is the same call as init and refresh apart from the name, so the caller must supply the
   * cursor from the previous page.
   */
  public static void requestLoadMore(long nextId, String projectId,ProjectListCallback listener) {
    LiveApi activityApi = new LiveApi();
    activityApi.fetchYigeLiveDetail(nextId,projectId,new ProjectLiveRequest("loadMore", listener));
  }
}
