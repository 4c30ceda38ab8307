/*
 * Sends the look-back screen's course-detail and message-page requests through LiveApi and hands
 * each parsed success response to a LookBackView. Each static loader creates a new callback tagged
 * with a fixed request name, and onSuccess switches on that name to choose the parsing. The course
 * detail is parsed from the response's "data" field, while message pages are parsed from the whole
 * response object.
 */
package cn.lanvelio.doctor.business.live.lookback;

import cn.lanvelio.doctor.business.live.LiveApi;
import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.live.LiveMessagesResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a response to the LookBackView by the request name given at construction; any other name
 * is ignored.
 */
public class LookbackCallback extends BaseRequestCallback {

    private LookBackView listener;

    protected LookbackCallback(String requestName, LookBackView listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // The three message tags share one branch, so the view gets the same showLiveMsgs call for
        // all of them and must itself track whether a page was a first load, an update or a
        // further page.
        switch (requestName) {
            case "init":
                CourseDetail data = JSON.parseObject(response.getString("data"),CourseDetail.class);
                // A null parse result is dropped and the view is not called.
                if (data != null) {
                    listener.showCourseDetail(data);
                }
                break;
            case "messages":
            case "update":
            case "loadMore":
                LiveMessagesResult result = JSON.parseObject(response.toString(),LiveMessagesResult.class);
                if (result != null) {
                    listener.showLiveMsgs(result);
                }
                break;
            default:
                break;
        }

    }

    public static void loadDetail(String courseId,LookBackView listener) {
        LiveApi.create().fetchLookback(courseId,new LookbackCallback("init",listener));
    }
    public static void loadMessages(String groupId, long nextId, LookBackView listener) {
        LiveApi.create().fetchGroupMessages(groupId,nextId,new LookbackCallback("messages",listener));
    }
    public static void loadUpdate(String groupId, long nextId, LookBackView listener) {
        LiveApi.create().fetchGroupMessages(groupId,nextId,new LookbackCallback("update",listener));
    }
    public static void loadMore(String groupId, long nextId, LookBackView listener) {
        LiveApi.create().fetchGroupMessages(groupId,nextId,new LookbackCallback("loadMore",listener));
    }
}
