/*
 * Turns the results of course, topic, demand and questionnaire requests into EventBus events. The
 * pageFlag held by the handler decides, in each of onSuccess, onStart and onFailed, which model is
 * parsed from the response's data object and posted; flags with no case post nothing. The request
 * methods pass this same handler to a new CourseService, so pageFlag must match the request before
 * it is sent and stay unchanged while its reply is pending. For several flags, onStart posts a
 * loading marker with ret 4 and onFailed posts the same model carrying the error code and message.
 */
package cn.lanvelio.doctor.business.study.course;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.common.commentList.EventResultDelete;
import cn.lanvelio.doctor.business.common.commentList.PageBeanCommentMain;
import cn.lanvelio.doctor.business.common.vote.NaireBean;
import cn.lanvelio.doctor.business.model.comment.CommentListNew;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.comment.TopicAnswerInfo;
import cn.lanvelio.doctor.business.model.course.CourseCatelogList;
import cn.lanvelio.doctor.business.model.course.CourseDemand;
import cn.lanvelio.doctor.business.model.course.CourseDemandList;
import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.course.CourseHeraldList;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.model.course.CourseNewDetail;
import cn.lanvelio.doctor.business.model.topic.TopicMainList;
import cn.lanvelio.doctor.business.study.course.events.CourseCommentReplyEvent;
import cn.lanvelio.doctor.business.study.course.events.EventServiceResultCourse;
import cn.lanvelio.doctor.business.study.course.params.CourseListParams;
import cn.lanvelio.doctor.business.study.course.params.CourseQueryParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSearchParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSubmitParams;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:  数据网络请求回调处理
 */

public class CourseResponseHandler implements ServiceCallback {

    /**
     * Request kind this handler answers for; it is read when a callback arrives, not when the
     * request is made.
     */
    private int pageFlag;

    /**
     * 需求列表是否来自我
     */
    private boolean isFromMe;

    public CourseResponseHandler(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * Lets one handler be reused for a different request kind; call it before the request is sent
     * so the reply lands in the right branch.
     */
    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        switch (pageFlag) {
            //课程列表
            case 4370: {
                // The empty instance is only a placeholder: it is replaced by the parsed one, and
                // if reading data throws a JSONException nothing is posted for this flag.
                CourseMainList mCourseMainListEvent = new CourseMainList();
                try {
                    mCourseMainListEvent = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseMainList.class);
                    EventBus.getDefault().post(mCourseMainListEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;
            //需求列表
            case 4354: {

                CourseDemandList courseDemandList = new CourseDemandList();
                try {
                    courseDemandList = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseDemandList.class);
                    // isFromMe is copied onto the demand list in onStart, onSuccess and onFailed
                    // alike, so subscribers see the same value in every phase.
                    courseDemandList.setIsFromMe(isFromMe);
                    EventBus.getDefault().post(courseDemandList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            case 4107:
            case 6402: {

                // These two flags parse nothing from the reply; the event only reports success,
                // with the flag telling the two requests apart.
                BaseResultEvent eventPraise = new BaseResultEvent();
                eventPraise.setPageFlag(pageFlag);
                EventBus.getDefault().post(eventPraise);
            }
            break;

            //提交评论回复
            case 4364: {

                CourseCommentReplyEvent courseCommentReplyEvent = new CourseCommentReplyEvent();
                Long replyCommentId = Long.valueOf(0);
                try {
                    // The new reply's id is read from data.id as text and parsed back into a Long;
                    // a missing data object or id lands in the catch and no event is posted.
                    replyCommentId = JSON.parseObject(obj.getJSONObject("data").get("id").toString(),
                            Long.class);
                    courseCommentReplyEvent.setId(replyCommentId);
                    EventBus.getDefault().post(courseCommentReplyEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            // 课程详情
            case 4358:
            case 4359: {

                // Unlike the other branches, a JSONException does not suppress the event: an empty
                // CourseDetail is posted instead, also marked with ret 0.
                CourseDetail detailTab = null;
                try {
                    detailTab = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseDetail.class);
                } catch (JSONException e) {
                    detailTab = new CourseDetail();
                    e.printStackTrace();
                }
                detailTab.setRet(0);
                // Both 4358 and 4359 post a CourseDetail, so the flag is what lets subscribers
                // tell the two detail requests apart.
                detailTab.setPageFlag(pageFlag);
                EventBus.getDefault().post(detailTab);

            }
            break;

            // 课程目录
            case 4356:
            case 4357: {
                CourseCatelogList courseCatelogList = new CourseCatelogList();
                try {
                    courseCatelogList = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseCatelogList.class);
                    EventBus.getDefault().post(courseCatelogList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4353: {
                CourseHeraldList courseHeraldList = new CourseHeraldList();
                try {
                    courseHeraldList = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseHeraldList.class);
                    EventBus.getDefault().post(courseHeraldList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            //评论列表
            case 4375: {
                CommentListNew eventCommentList = new CommentListNew();
                try {
                    // Only the discuss array of data is kept; the flag is fixed to 4375, the same
                    // value this case matches.
                    eventCommentList.setDiscuss(JSON.parseArray(obj.getJSONObject("data").getJSONArray
                            ("discuss").toString(), Comment.class));
                    eventCommentList.setPageFlag(4375);
                    EventBus.getDefault().post(eventCommentList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            case 4373:
            case 4374:
            case 5132:
            case 8451:
            case 8456: {

                TopicMainList eventTopicTab = new TopicMainList();
                try {
                    eventTopicTab = JSON.parseObject(obj.getJSONObject("data").toString(), TopicMainList.class);
                    // Five flags share the TopicMainList model, so the flag is copied in for
                    // subscribers to tell the lists apart.
                    eventTopicTab.setPageFlag(pageFlag);
                    EventBus.getDefault().post(eventTopicTab);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4372: {

                try {
                    CourseNewDetail courseNewDetail = JSON.parseObject(obj.getJSONObject("data").toString(),
                            CourseNewDetail.class);
                    courseNewDetail.setRet(0);
                    EventBus.getDefault().post(courseNewDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4363: {
                try {
                    // This branch catches every exception, so a missing id or a field of the wrong
                    // type drops the event.
                    long moduleId = JSON.parseObject(obj.getJSONObject("data").get("id")
                            .toString(), Long.class);
                    EventServiceResultCourse mResultEvent = new EventServiceResultCourse(true, pageFlag, moduleId);

                    // Optional fields are mapped across names: answerTime goes to message, message
                    // to title and voice to content. A field that is absent leaves its target
                    // unset.
                    if (obj.getJSONObject("data").has("answerTime")) {
                        mResultEvent.message = obj.getJSONObject("data").getString("answerTime");
                    }

                    if (obj.getJSONObject("data").has("message")) {
                        mResultEvent.title = obj.getJSONObject("data").getString("message");
                    }

                    if (obj.getJSONObject("data").has("voice")) {
                        mResultEvent.setContent(obj.getJSONObject("data").getString("voice"));
                    }

                    if (obj.getJSONObject("data").has("score")) {
                        int rewardCount = obj.getJSONObject("data").getInt("score");
                        mResultEvent.count = rewardCount;
                        // The score is stored even when zero or negative. The reward popup appears
                        // only for a positive score and only when there is a current activity that
                        // is not finishing.
                        if (rewardCount > 0) {
                            BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activity.showRewardPopup(0, rewardCount);
                            }
                        }
                    }
                    // Posted after the popup is requested, and only when nothing above has thrown.
                    EventBus.getDefault().post(mResultEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4384: {
                try {
                    NaireBean naireBean = JSON.parseObject(obj.getJSONObject("data").toString(), NaireBean.class);
                    naireBean.setRet(0);
                    EventBus.getDefault().post(naireBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported through onFailed with code 2, which posts a
                    // NaireBean failure event, so subscribers still get a result after the loading
                    // event.
                    onFailed(2, "数据网络传输错误");
                }
                break;
            }

            case 4360: {
                List<CourseDemand> demandList = new ArrayList<CourseDemand>();
                try {
                    // The demand items are posted as a bare list with no flag or ret, so
                    // subscribers receive it by its list class alone.
                    demandList = JSON.parseArray(obj.getJSONObject("data").getJSONArray("list").toString(),
                            CourseDemand.class);
                    EventBus.getDefault().post(demandList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4106: {
                try {
                    // The data value is read with get rather than getJSONObject and parsed as a
                    // TopicAnswerInfo; its topic number and answer time are copied onto the delete
                    // result.
                    TopicAnswerInfo answerInfo = JSON.parseObject(obj.get("data").toString(),
                            TopicAnswerInfo.class);
                    EventResultDelete commonResultEvent = new EventResultDelete();
                    commonResultEvent.setPageFlag(pageFlag);
                    commonResultEvent.setTopicNumber(answerInfo.topicNum);
                    commonResultEvent.answerTime = answerInfo.answerTime;
                    EventBus.getDefault().post(commonResultEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onStart() {
        // Only four flags post a loading marker with ret 4. CourseService calls onStart from some
        // request methods only; requestSubmitNaire, for one, does not.
        switch (pageFlag) {
            // 课程列表
            case 4370: {
                CourseMainList mCourseMainListEvent = new CourseMainList();
                mCourseMainListEvent.setRet(4);
                EventBus.getDefault().post(mCourseMainListEvent);
            }
            break;

            case 4353: {
                CourseHeraldList courseHeraldList = new CourseHeraldList();
                courseHeraldList.setRet(4);
                EventBus.getDefault().post(courseHeraldList);
            }
            break;

            case 4354: {
                CourseDemandList courseDemandList = new CourseDemandList();
                courseDemandList.setIsFromMe(isFromMe);
                courseDemandList.setRet(4);
                EventBus.getDefault().post(courseDemandList);
            }
            break;
            case 4384: {
                NaireBean naireBean = new NaireBean();
                naireBean.setPageFlag(pageFlag);
                naireBean.setRet(4);
                EventBus.getDefault().post(naireBean);
            }
            break;
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // Flags with no case here, such as 4357, 4360, 4364 and 4375, post nothing on failure.
        switch (pageFlag) {
            case 4370: {
                CourseMainList mCourseMainListEvent = new CourseMainList();
                mCourseMainListEvent.setRet(errorCode);
                mCourseMainListEvent.setMsg(errorMsg);
                EventBus.getDefault().post(mCourseMainListEvent);
            }
            break;

            case 4353: {
                CourseHeraldList courseHeraldList = new CourseHeraldList();
                courseHeraldList.setRet(errorCode);
                courseHeraldList.setMsg(errorMsg);
                EventBus.getDefault().post(courseHeraldList);
            }
            break;

            // 继续执行下一分支
            case 4354: {
                // Because this block has no break, a demand-list failure posts the
                // CourseDemandList and then an EventServiceResultCourse with flag 4354.
                CourseDemandList courseDemandList = new CourseDemandList();
                courseDemandList.setIsFromMe(isFromMe);
                courseDemandList.setRet(errorCode);
                courseDemandList.setMsg(errorMsg);
                EventBus.getDefault().post(courseDemandList);
            }

            case 4356:
            // Failures of 4356 and 4358 post only a failed course result event, not the
            // CourseCatelogList or CourseDetail their successes post.
            case 4358: {
                //课程获取失败
                EventBus.getDefault().post(new EventServiceResultCourse(false, pageFlag));
            }
            break;

            case 4107:
            case 6402: {
                BaseResultEvent eventPraise = new BaseResultEvent();

                eventPraise.setPageFlag(pageFlag);
                eventPraise.setRet(errorCode);
                eventPraise.setMsg(errorMsg);

                EventBus.getDefault().post(eventPraise);
            }
            break;

            case 4363: {
                EventServiceResultCourse mResultEvent = new EventServiceResultCourse(false, pageFlag);
                // The error message travels in remark, not in the fields the success branch fills.
                mResultEvent.setRemark(errorMsg);
                EventBus.getDefault().post(mResultEvent);
            }
            break;

            case 4359: {
                CourseDetail detailTab = new CourseDetail();
                detailTab.setPageFlag(pageFlag);
                detailTab.setRet(errorCode);
                detailTab.setMsg(errorMsg);
                EventBus.getDefault().post(detailTab);
            }
            break;

            case 4373:
            case 4374:
            case 5132:
            case 8451:
            case 8456: {
                TopicMainList eventTopicTab = new TopicMainList();
                eventTopicTab.setPageFlag(pageFlag);
                eventTopicTab.setRet(errorCode);
                eventTopicTab.setMsg(errorMsg);
                EventBus.getDefault().post(eventTopicTab);
            }
            break;

            case 4384: {
                NaireBean naireBean = new NaireBean();
                naireBean.setPageFlag(pageFlag);
                naireBean.setRet(errorCode);
                naireBean.setMsg(errorMsg);
                EventBus.getDefault().post(naireBean);
            }
            break;
            // No pageFlag is set here, matching the success branch, which sets none either.
            case 4372: {
                CourseNewDetail courseNewDetail = new CourseNewDetail();
                courseNewDetail.setRet(errorCode);
                courseNewDetail.setMsg(errorMsg);
                EventBus.getDefault().post(courseNewDetail);
            }
            break;

            case 4106: {

                EventResultDelete mResultEvent = new EventResultDelete();
                mResultEvent.setPageFlag(pageFlag);
                mResultEvent.setRet(errorCode);
                mResultEvent.setMsg(errorMsg);
                EventBus.getDefault().post(mResultEvent);

            }
            break;
        }
    }

    /**
     * Each request method hands this handler to a new CourseService, so the reply is routed by
     * whatever pageFlag holds when it arrives.
     */
    public void requestCourseDetail(CourseQueryParams params) {
        CourseService.getInstance().requestCourseDetail(params, this);
    }

    public void requestTopicList(CourseListParams params) {
        CourseService.getInstance().requestTopicList(params, this);
    }

    public void requestAddTopic(CourseSearchParams params) {
        CourseService.getInstance().requestAddTopic(params, this);
    }

    public void requestWatchCourse(CourseQueryParams param) {
        CourseService.getInstance().requestWatchCourse(param, this);
    }


    public void requestNewsDetail(CourseSubmitParams params) {
        CourseService.getInstance().requestNewsDetail(params, this);
    }

    /**
     * The delete requests go through service methods that check params instead of network state
     * and call no onStart.
     */
    public void requestDeleteTopic(PageBeanCommentMain params) {
        CourseService.getInstance().requestDeleteTopic(params, this);
    }

    public void requestDeleteComment(PageBeanCommentMain params) {
        CourseService.getInstance().requestDeleteComment(params, this);
    }

    /**
     * answers is passed on as the questionnaire's answer array; this path produces no loading
     * event, because the service does not call onStart for it.
     */
    public void requestSubmitNaire(long naireId, JSONArray answers) {
        CourseService.getInstance().requestSubmitNaire(naireId, answers, this);
    }
}
