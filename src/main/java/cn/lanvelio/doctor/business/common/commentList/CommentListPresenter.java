/*
 * Serves as the network callback for three comment requests and turns each callback into an
 * EventBus post. The single pageFlag field picks which branch every callback takes, so it is
 * shared state across requests. A caller sets the flag through the constructor or setPageFlag,
 * then calls a send method, which passes this object to CommonSender as the callback. The send
 * methods do not change the flag, so it must match the request being sent. Otherwise the callback
 * posts the wrong event type, or nothing at all.
 */
package cn.lanvelio.doctor.business.common.commentList;

import cn.lanvelio.doctor.business.common.CommonSender;
import cn.lanvelio.doctor.business.common.commentList.first.CommonCommentDetailPageBean;
import cn.lanvelio.doctor.business.common.commentList.first.PageBeanCourseCommentAdd;
import cn.lanvelio.doctor.business.model.comment.FirstGradeCommentDetailList;
import cn.lanvelio.doctor.business.model.comment.FirstGradeCommentDetailModel;
import cn.lanvelio.doctor.business.study.course.events.CourseCommentReplyEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListPresenter implements ServiceCallback {
    /**
     * Only 4375, 4376 and 4364 match a case. Any other value makes every callback return without
     * posting.
     */
    private int pageFlag;

    public CommentListPresenter(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (pageFlag) {
            case 4375:
                FirstGradeCommentDetailModel firstGradeCommentDetailModel = new FirstGradeCommentDetailModel();
                try {
                    // If the response has no "data" object, org.json throws JSONException. The
                    // exception is printed and no event is posted for this success.
                    firstGradeCommentDetailModel = JSON.parseObject(jsonObject.getJSONObject("data").toString(), FirstGradeCommentDetailModel.class);
                    EventBus.getDefault().post(firstGradeCommentDetailModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4376:
                FirstGradeCommentDetailList firstGradeCommentDetailList = new FirstGradeCommentDetailList();
                try {
                    firstGradeCommentDetailList = JSON.parseObject(jsonObject.getJSONObject("data").toString(), FirstGradeCommentDetailList.class);
                    // Parsing returns a fresh object, so the flag has to be set after parseObject
                    // rather than on the instance created above.
                    firstGradeCommentDetailList.setPageFlag(4376);
                    EventBus.getDefault().post(firstGradeCommentDetailList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4364:
                CourseCommentReplyEvent event = new CourseCommentReplyEvent();
                long commentId = 0;
                try {
                    // The "id" inside "data" is turned into a string and parsed as a Long. For
                    // example, {"data":{"id":123}} yields 123L. The catch takes any Exception, so
                    // a missing id or a non-numeric value is only printed and no event is posted.
                    commentId = JSON.parseObject(jsonObject.getJSONObject("data").get("id").toString(), Long.class);
                    event.setId(commentId);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed(int retCode, String message) {
        switch (pageFlag) {
            case 4375:
                // Failures post the same event type as successes, carrying retCode and message, so
                // one subscriber per type sees both outcomes.
                FirstGradeCommentDetailModel firstGradeCommentDetailModel = new FirstGradeCommentDetailModel();
                firstGradeCommentDetailModel.setRet(retCode);
                firstGradeCommentDetailModel.setMsg(message);
                EventBus.getDefault().post(firstGradeCommentDetailModel);
                break;
            case 4376:
                FirstGradeCommentDetailList firstGradeCommentDetailList = new FirstGradeCommentDetailList();
                // Set here as in the success branch so subscribers see the same flag on success,
                // failure and start posts.
                firstGradeCommentDetailList.setPageFlag(4376);
                firstGradeCommentDetailList.setRet(retCode);
                firstGradeCommentDetailList.setMsg(message);
                EventBus.getDefault().post(firstGradeCommentDetailList);
                break;
            case 4364:
                CourseCommentReplyEvent event = new CourseCommentReplyEvent();
                event.setRet(retCode);
                event.setMsg(message);
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Override
    public void onStart() {
        // Posts an event with ret set to 4 before the response arrives. Flag 4364 has no start
        // case, so no start event is posted for replies.
        switch (pageFlag) {
            case 4375:
                FirstGradeCommentDetailModel firstGradeCommentDetailModel = new FirstGradeCommentDetailModel();
                firstGradeCommentDetailModel.setRet(4);
                EventBus.getDefault().post(firstGradeCommentDetailModel);
                break;
            case 4376:
                FirstGradeCommentDetailList firstGradeCommentDetailList = new FirstGradeCommentDetailList();
                firstGradeCommentDetailList.setPageFlag(4376);
                firstGradeCommentDetailList.setRet(4);
                EventBus.getDefault().post(firstGradeCommentDetailList);
                break;
        }
    }


    public void sendGetFirstGradeCommentDetailService(CommonCommentDetailPageBean bean) {
        // The result is posted as FirstGradeCommentDetailModel only when pageFlag is 4375 at
        // callback time.
        CommonSender.getInstance().sendGetCommentDetail(bean, this);
    }

    public void sendGetFirstGradeCommentDetailMoreListService(CommonCommentDetailPageBean bean) {
        // The result is posted as FirstGradeCommentDetailList only when pageFlag is 4376.
        CommonSender.getInstance().sendGetFirstGradeCommentDetailMoreList(bean, this);
    }

    /**
     * 二级评论添加评论
     */
    public void sendCourseCommentReplyService(PageBeanCourseCommentAdd bean) {
        // On success with pageFlag 4364, a CourseCommentReplyEvent carrying the new id is posted.
        CommonSender.getInstance().addCourseCommentReply(bean, this);
    }
}
