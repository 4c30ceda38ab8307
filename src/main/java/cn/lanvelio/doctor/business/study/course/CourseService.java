/*
 * Builds and sends course, topic and questionnaire requests. Each one names a remote method, adds
 * its own parameters plus the auth parameters, and passes the caller's callback to the inherited
 * sendService. Most methods first check the network; when it is down they report code 3 with the
 * no-network text through sendCallbackMessage instead of sending. Methods that call onStart do so
 * just before sending. requestNewsDetail, the two deletes and requestSubmitNaire skip it, and the
 * params-checked methods do nothing, not even a callback, when checkParams fails.
 */
package cn.lanvelio.doctor.business.study.course;

import android.text.TextUtils;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.common.commentList.PageBeanCommentMain;
import cn.lanvelio.doctor.business.study.course.params.CourseListParams;
import cn.lanvelio.doctor.business.study.course.params.CourseQueryParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSearchParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSubmitParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class CourseService extends RequestManager {

    /**
     * Held per instance; because getInstance makes a new instance on every call, this list is not
     * shared between requests made through it.
     */
    private ArrayList<String> pendingKeys = new ArrayList<String>();

    /**
     * Not a singleton: each call returns a fresh service.
     */
    public static CourseService getInstance() {
        return new CourseService();
    }

    public void requestNewsDetail(CourseSubmitParams params, ServiceCallback serviceCallback) {
        if (params.checkParams()) {
            RequestParams request = new RequestParams("doctor.college.getNewsDetail");

            // The generic param object carries the course id in name and the activity id in tag;
            // refActivityId is only added when tag is non-empty.
            if (!StringUtils.isEmpty(params.getTag())) {
                request.params.addParam("courseOpenId", (Object) params.getName()).addParam("refActivityId", (Object) params.getTag());
            } else {
                request.params.addParam("courseOpenId", (Object) params.getName());
            }
            // adId is sent with the value 1 only when the flag is set, and omitted otherwise.
            if (params.isFinished()) {
                request.params.addParam("adId", 1);
            }
            request.params.addAuthParams();
            sendService(request, serviceCallback);
        }
    }

    public void requestCourseDetail(CourseQueryParams params,ServiceCallback serviceCallback) {
        // Offline calls report code 3 without building the request, and onStart is not called on
        // that path.
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(
                    3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            RequestParams request = new RequestParams("doctor.college.getCourseDetail");
            // Here the course id comes from title and the activity id from code, with isEnabled
            // deciding whether adId 1 is sent.
            request.params.addParam("courseOpenId", (Object) params.getTitle());
            if (!StringUtils.isEmpty(params.getCode())) {
                request.params.addParam("refActivityId", (Object) params.getCode());
            }
            if (params.isEnabled()) {
                request.params.addParam("adId", 1);
            }
            request.params.addAuthParams();

            // onStart runs before sending so the handler can post its loading event ahead of any
            // reply.
            serviceCallback.onStart();
            sendService(request, serviceCallback);
        }
    }


    public void requestLookback(CourseQueryParams params, ServiceCallback serviceCallback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(
                    3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            // Only the course id and auth parameters are sent.
            RequestParams request = new RequestParams("doctor.live.lookback");
            request.params.addParam("courseOpenId", (Object) params.getTitle());
            request.params.addAuthParams();

            serviceCallback.onStart();
            sendService(request, serviceCallback);
        }
    }



    /**
     * 话题列表
     *
     * @param params          请求参数
     * @param serviceCallback 请求回调
     */
    public void requestTopicList(CourseListParams params,ServiceCallback serviceCallback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            RequestParams params1 = new RequestParams("doctor.topic.list");
            // sortType, keyword and pageSize go out as type, openId and pageSize, with the page
            // number taken from getStartPage.
            params1.params.addParam("type", params.sortType)
                    .addParam("openId", (Object) params.keyword)
                    .addParam("pageNum", params.getStartPage())
                    .addParam("pageSize", params.pageSize);
            // The filter key is sent only for a non-empty id list: ids 3 and 7 become the JSON
            // array [3,7], while an empty list leaves filter out.
            if (params.courseIds.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Long id : params.courseIds) {
                    jsonArray.put((long) id);
                }
                params1.params.addParam("filter", jsonArray);
            }

            params1.params.addAuthParams();
            serviceCallback.onStart();
            sendService(params1, serviceCallback);
        }
    }


    /**
     * 添加话题
     *
     * @param params          请求参数
     * @param serviceCallback 请求回调
     */
    public void requestAddTopic(CourseSearchParams params, ServiceCallback serviceCallback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(
                    3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            RequestParams request = new RequestParams("doctor.topic.add");
            request.params
                    .addParam("type", params.getStatus())
                    .addParam("openId", (Object) params.getSource())
                    .addParam("subType", params.getOffset())
                    .addParam("isOpen", params.getSortOrder());
            // Exactly one body field is sent: text content when keyword is non-empty, otherwise
            // voice taken from departmentName.
            if (!TextUtils.isEmpty(params.getKeyword())) {
                request.params.addParam("content", (Object) params.getKeyword());
            } else {
                request.params.addParam("voice", (Object) params.getDepartmentName());
            }
            request.params.addAuthParams();

            serviceCallback.onStart();
            sendService(request, serviceCallback);
        }
    }


    public void requestWatchCourse(CourseQueryParams params, ServiceCallback serviceCallback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(
                    3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            RequestParams request = new RequestParams("doctor.college.doWatchCourse");
            request.params.addParam("courseOpenId", (Object) params.getTitle());
            request.params.addAuthParams();
            serviceCallback.onStart();
            sendService(request, serviceCallback);
        }
    }


    public void requestDeleteTopic(PageBeanCommentMain params, ServiceCallback serviceCallback) {
        if (params.checkParams()) {
            RequestParams request = new RequestParams("doctor.topic.deleteTopic");
            // The item to delete is identified by openId; this method checks params instead of
            // network state and calls no onStart.
            request.params.addParam("id", (Object) params.getOpenId())
                    .addAuthParams();
            sendService(request, serviceCallback);
        }
    }

    public void requestDeleteComment(PageBeanCommentMain params, ServiceCallback serviceCallback) {
        if (params.checkParams()) {
            // Same shape as requestDeleteTopic, but aimed at a different remote method.
            RequestParams request = new RequestParams("doctor.topicDis.del");
            request.params.addParam("id", (Object) params.getOpenId())
                    .addAuthParams();
            sendService(request, serviceCallback);
        }
    }


    // 问卷提交
    public void requestSubmitNaire(long naireId, JSONArray questageIds,
                                 ServiceCallback serviceCallback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(
                    3,
                    BaseApplication.getInstance().getString(R.string.no_network),
                    serviceCallback);
        } else {
            RequestParams params2 = new RequestParams("doctor.naire.add");
            // The answers array is sent as given, and no onStart is called, so the caller sees no
            // loading phase for a submission.
            params2.params.addParam("naireId", naireId)
                    .addParam("answers", questageIds)
                    .addAuthParams();
            sendService(params2, serviceCallback);
        }
    }
}
