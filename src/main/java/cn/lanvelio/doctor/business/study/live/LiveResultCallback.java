/*
 * Turns responses for live detail, related course list and slice requests into models posted on
 * the default EventBus, tagged with pageFlag so subscribers can tell them apart. The load and
 * report methods start requests with this object as the callback. onStart posts ret 4 for flags
 * 9986 and 9987, onSuccess parses the "data" object and posts it with ret 0, and onFailed posts
 * the status code and message. With the no-argument constructor pageFlag is 0, which matches no
 * case, so none of the three handlers posts anything.
 */
package cn.lanvelio.doctor.business.study.live;

import cn.lanvelio.doctor.business.model.live.LiveCourseDetailsModel;
import cn.lanvelio.doctor.business.model.live.LiveRelatedCourseListModel;
import cn.lanvelio.doctor.business.model.live.LiveRelatedVODSlicesModel;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LiveResultCallback implements ServiceCallback {

    /**
     * Chooses the model type: 9986 detail, 9987 related list, 9988 slices. It is copied into every
     * posted event.
     */
    private int pageFlag;

    private int pageIndex;

    /**
     * Set by loadLiveDetail and copied only into detail models.
     */
    private boolean update;

    public LiveResultCallback() {

    }

    public LiveResultCallback(int pageFlag, int pageIndex) {
        this.pageFlag = pageFlag;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onStart() {
        BaseResultEvent msgModel = null;
        switch (pageFlag) {
            case 9986:
                msgModel = new LiveCourseDetailsModel();
                ((LiveCourseDetailsModel) msgModel).setPageIndex(pageIndex);
                ((LiveCourseDetailsModel) msgModel).setUpdate(update);
                break;
            case 9987:
                msgModel = new LiveRelatedCourseListModel();
                ((LiveRelatedCourseListModel) msgModel).setPageIndex(pageIndex);
                break;
            default:
                break;
        }
        if (null != msgModel) {
            // ret 4 marks a request that has started.
            msgModel.setRet(4);
            msgModel.setPageFlag(pageFlag);
            EventBus.getDefault().post(msgModel);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            switch (pageFlag) {
                case 9986:
                    LiveCourseDetailsModel liveCourseDetailsModel = JSON.parseObject(result.getJSONObject("data").toString(), LiveCourseDetailsModel.class);
                    // sysTime is read from the top level of the response, beside "data", not from
                    // inside it.
                    liveCourseDetailsModel.setSysTime(result.getLong("sysTime"));
                    liveCourseDetailsModel.setPageIndex(pageIndex);
                    liveCourseDetailsModel.setUpdate(update);
                    liveCourseDetailsModel.setPageFlag(pageFlag);
                    liveCourseDetailsModel.setRet(0);
                    EventBus.getDefault().post(liveCourseDetailsModel);
                    break;
                case 9987:
                    LiveRelatedCourseListModel liveRelatedCourseListModel = JSON.parseObject(result.getJSONObject("data").toString(), LiveRelatedCourseListModel.class);
                    liveRelatedCourseListModel.setPageIndex(pageIndex);
                    liveRelatedCourseListModel.setPageFlag(pageFlag);
                    liveRelatedCourseListModel.setRet(0);
                    EventBus.getDefault().post(liveRelatedCourseListModel);
                    break;
                case 9988:
                    LiveRelatedVODSlicesModel liveRelatedVODSlicesModel = JSON.parseObject(result.getJSONObject("data").toString(), LiveRelatedVODSlicesModel.class);
                    liveRelatedVODSlicesModel.setSysTime(result.getLong("sysTime"));
                    liveRelatedVODSlicesModel.setPageIndex(pageIndex);
                    liveRelatedVODSlicesModel.setPageFlag(pageFlag);
                    liveRelatedVODSlicesModel.setRet(0);
                    EventBus.getDefault().post(liveRelatedVODSlicesModel);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(2, "数据解析异常");
        }
    }

    @Override
    public void onFailed(int statusCode, String e) {
        BaseResultEvent msgModel = null;
        switch (pageFlag) {
            case 9986:
                msgModel = new LiveCourseDetailsModel();
                ((LiveCourseDetailsModel) msgModel).setPageIndex(pageIndex);
                ((LiveCourseDetailsModel) msgModel).setUpdate(update);
                break;
            case 9987:
                msgModel = new LiveRelatedCourseListModel();
                ((LiveRelatedCourseListModel) msgModel).setPageIndex(pageIndex);
                break;
            case 9988:
                msgModel = new LiveRelatedVODSlicesModel();
                ((LiveRelatedVODSlicesModel) msgModel).setPageIndex(pageIndex);
                break;
            default:
                break;
        }
        if (null != msgModel) {
            // The failure text goes in msg and the status code in ret, so a no-network failure
            // arrives as ret 3.
            msgModel.setMsg(e);
            msgModel.setRet(statusCode);
            msgModel.setPageFlag(pageFlag);
            EventBus.getDefault().post(msgModel);
        }
    }

    /**
     * 直播详情页
     *
     * @param courseOpenId
     * @param update
     */
    public void loadLiveDetail(String courseOpenId, boolean update) {
        // Stored before the request so the start, success and failure events for the detail carry
        // it; a later call on the same instance overwrites it.
        this.update = update;
        LiveRequestService.getInstance().requestLiveDetail(courseOpenId, this);
    }

    /**
     * 课程相关列表
     *
     * @param requestParams
     */
    public void loadAlbumList(LiveAlbumRequest requestParams) {
        LiveRequestService.getInstance().requestAlbumList(requestParams, this);
    }

    /**
     * 获取课程分片
     *
     * @param roomId
     */
    public void loadLiveSlices(String roomId) {
        LiveRequestService.getInstance().requestLiveSlices(roomId, this);
    }

    /**
     * @param refOpenId
     * @param flag
     */
    public void loadLiveMind(String refOpenId, int flag) {
        LiveRequestService.getInstance().requestLiveMind(refOpenId, flag, this);
    }

    /**
     * @param id
     * @param action
     */
    public void reportGroupCallback(String id, String action) {
        // Passes no callback, so nothing is posted for this report.
        LiveRequestService.getInstance().reportGroupCallback(id, action);
    }

    /**
     * 上报视频观看时长
     *
     * @param courseOpenId
     * @param uuid
     * @param flag
     */
    public void reportLiveTime(String courseOpenId, String uuid, int flag) {
        // Uses this instance as the callback, so its result goes through whatever pageFlag the
        // instance was built with.
        LiveRequestService.getInstance().reportLiveTime(courseOpenId, uuid, flag, this);
    }
}
