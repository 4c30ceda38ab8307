/*
 * Builds RequestParams for shared social actions and sends each through the inherited sendService
 * with the caller's callback. The actions are praise, vote, fetching and listing comments, comment
 * replies, topic discussion, collect, share statistics and the app-open report. getInstance
 * returns a new object on every call, so no state is shared between uses. The methods differ in
 * their guards: some drop the call silently when checkParams fails, and two answer a missing
 * network through sendCallbackMessage code 3. Only praise, vote, the comment listing and the
 * comment reply call onStart themselves.
 */
package cn.lanvelio.doctor.business.common;

import android.text.TextUtils;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.bean.PageBeanShare;
import cn.lanvelio.doctor.business.common.commentList.first.CommonCommentDetailPageBean;
import cn.lanvelio.doctor.business.common.commentList.first.PageBeanCourseCommentAdd;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSender extends RequestManager {

    private CommonSender() {
    }

    public static CommonSender getInstance() {
        // This is not a singleton; each call constructs a fresh sender.
        return new CommonSender();
    }

    /**
     * 点赞 接口 doctor.praise.add
     * 
     * @param pageBean
     *            页面bean
     * @param callback
     *            回调
     */
    public void praise(PageBeanPraise pageBean, ServiceCallback callback) {
        if (pageBean.checkParams()) {
            // 验证参数正确
            RequestParams params = new RequestParams("doctor.praise.add");
            params.params.put("type", pageBean.getType());

            // Case and course praise identify the target by open id; every other type sends the
            // numeric refId.
            if (pageBean.getType() == CommonConstantData.PRAISE_TYPE_CASE
                    || pageBean.getType() == CommonConstantData.PRAISE_TYPE_COURSE) {
                // The (Object) casts here and below select the Object overload of put for string
                // values.
                params.params.put("refOpenId", (Object) pageBean.getRefOpenid());
            } else {
                params.params.put("refId", pageBean.getRefId());
            }

            params.params.build();

            // onStart fires only after validation passes, and before the request goes out.
            callback.onStart();
            sendService(params, callback);
        }
    }

    /**
     * 投票 接口 doctor.vote.add
     * 
     * @param pageBean
     *            页面bean
     * @param callback
     *            回调
     */
    public void vote(PageBeanPraise pageBean, ServiceCallback callback) {
        if (pageBean.checkParams()) {
            // 验证参数正确
            RequestParams params = new RequestParams("doctor.vote.add");
            // Vote reuses the praise bean: refId becomes the activity id and type becomes refType.
            params.params.put("refActivityId", pageBean.getRefId());
            params.params.put("refOpenId", (Object) pageBean.getRefOpenid());
            params.params.put("refType", pageBean.getType());
            params.params.build();

            callback.onStart();
            sendService(params, callback);
        }
    }

    /**
     * 获得一级评论详情 通过id
     * @param pageBean  页面bean
     * @param serviceCallback  回调
     */
    public void sendGetCommentDetail(CommonCommentDetailPageBean pageBean, ServiceCallback serviceCallback) {
        // An invalid bean is dropped with no callback at all, and this method never calls onStart.
        if (pageBean.checkParams()) {
            RequestParams params = new RequestParams("doctor.topic.get");
            params.params.put("id", pageBean.getId());
            params.params.build();
            sendService(params, serviceCallback);
        }
    }

    /**
     * 一级评论详情
     * 
     * @param pageBean
     *            页面bean
     * @param serviceCallback
     *            回调
     */
    public void sendGetFirstGradeCommentDetailMoreList(CommonCommentDetailPageBean pageBean,
            ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.topic.listDisscuss");
        // 判断当前有无网络 没有网络直接返回 提示
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3, BaseApplication.getInstance().getString(R.string.no_network), serviceCallback);
            return;
        }

        // getNextIdTemp decides the paging and getNextId supplies the value. A temp value of 0
        // means the first page and omits nextId. The value tested is not the value that is sent.
        if (pageBean.getNextIdTemp() == 0) {
            params.params.put("topicId", pageBean.getId()).put("pageSize", pageBean.getPageSize());
        } else {
            params.params.put("topicId", pageBean.getId()).put("pageSize", pageBean.getPageSize()).put("nextId",
                    pageBean.getNextId());
        }

        params.params.build();
        serviceCallback.onStart();
        sendService(params, serviceCallback);
    }

    /**
     * 一级评论 添加评论
     * 
     * @param pageBean
     *            页面bean
     * @param serviceCallback
     *            回调
     */
    public void addCourseCommentReply(PageBeanCourseCommentAdd pageBean, ServiceCallback serviceCallback) {
        // 判断当前有无网络 没有网络直接返回 提示
        if (!NetworkUtils.isNetworkAvailable()) {
            sendCallbackMessage(3, BaseApplication.getInstance().getString(R.string.no_network), serviceCallback);
            return;
        }
        RequestParams params = new RequestParams("doctor.topic.addDiscuss");

        // A non-empty toUserOpenId makes this a reply to that user; otherwise it is a plain
        // comment on the topic. content and voice are each sent only when non-empty, so both can
        // be absent.
        if (!StringUtils.isEmpty(pageBean.getToUserOpenId())) {
            // 回复评论
            params.params.put("topicId", pageBean.getTopicId()).put("toUserOpenId", (Object) pageBean.getToUserOpenId());

            if (!TextUtils.isEmpty(pageBean.getContent())) {
                params.params.put("content", (Object) pageBean.getContent());
            }

            if (!TextUtils.isEmpty(pageBean.getVoice())) {
                params.params.put("voice", (Object) pageBean.getVoice());
            }

        } else {
            params.params.put("topicId", pageBean.getTopicId());

            if (!TextUtils.isEmpty(pageBean.getContent())) {
                params.params.put("content", (Object) pageBean.getContent());
            }

            if (!TextUtils.isEmpty(pageBean.getVoice())) {
                params.params.put("voice", (Object) pageBean.getVoice());
            }
        }
        params.params.build();
        serviceCallback.onStart();
        sendService(params, serviceCallback);
    }

    /**
     * 添加病例讨论评论 doctor.topic.addDiscuss
     * 
     * @param pageBeanTopicDiscussAdd
     *            页面bean
     * @param serviceCallback
     *            服务回调
     */
    public void addTopicDiscuss(PageBeanTopicDiscussAdd pageBeanTopicDiscussAdd, ServiceCallback serviceCallback) {
        // Unlike the reply method above, content and isOpen are always sent. toUserOpenId and
        // toName are added only when non-empty, and no onStart is called.
        if (pageBeanTopicDiscussAdd.checkParams()) {
            RequestParams params = new RequestParams("doctor.topic.addDiscuss");

            params.params.put("content", (Object) pageBeanTopicDiscussAdd.getContent()).put("topicId",
                    pageBeanTopicDiscussAdd.getTopicId()).put("isOpen", pageBeanTopicDiscussAdd.getIsOpen());

            if (!StringUtils.isEmpty(pageBeanTopicDiscussAdd.getToUserOpenId())) {
                params.params.put("toUserOpenId", (Object) pageBeanTopicDiscussAdd.getToUserOpenId());
            }

            if (!StringUtils.isEmpty(pageBeanTopicDiscussAdd.getToName())) {
                params.params.put("toName", (Object) pageBeanTopicDiscussAdd.getToName());
            }

            params.params.build();

            sendService(params, serviceCallback);
        }
    }

    /**
     * 收藏
     */
    public void collectAdd(PageBeanCollect pageBeanCollect, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.collect.add");
        // There is no validation or network check here; the collect goes out exactly as given.
        params.params.put("refOpenId", (Object) pageBeanCollect.getRefOpenId()).put("type", pageBeanCollect.getType()).build();

        sendService(params, callback);
    }

    /**
     *  doctor.sharehis.add
     *  分享统计
     */
    public void shareStat(PageBeanShare shareParam, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.sharehis.add");
        // Every share field is sent regardless of its value.
        params.params.put("refOpenId", (Object) shareParam.getRefOpenId()).put("refType", (Object) shareParam.getRefType())
                .put("target", (Object) shareParam.getTarget()).put("title", (Object) shareParam.getTitle())
                .put("content", (Object) shareParam.getContent()).put("url", (Object) shareParam.getUrl())
                .put("arg1", (Object) shareParam.getArg1()).put("arg2", (Object) shareParam.getArg2());

        // shareTime is the device's local time at the moment of the call, in the default time
        // zone. SimpleDateFormat is not thread-safe, so a new one is built per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        params.params.put("shareTime", (Object) date);
        params.params.build();

        sendService(params, callback);
    }

    /**
     * app打开统计(doctor.app.open)
     */
    public void reportAppOpen() {
        RequestParams params = new RequestParams("doctor.app.open");
        params.params.build();
        sendService(params, new ServiceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws JSONException if qchatTimes is absent, which skips the
                    // sample step as well.
                    JSONObject data = response.getJSONObject("data");
                    String qchatTimes = data.getString("qchatTimes");
                    // 设置im消息后面需要跟的最小时间
                    if (!TextUtils.isEmpty(qchatTimes)) {
                        PrefsHelper.getInstance().saveString("global_imchat_interval_time", qchatTimes,
                                false);
                    }
                    if (!data.isNull("sample")) {
                        String sample = data.getJSONObject("sample").toString();
                        PrefsHelper.getInstance().saveString("authSample", sample, false);
                    }
                    String redbagNumb = data.getString("redbagNumb");// 红包个数
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and start are ignored, so a failed report leaves the stored values
            // unchanged.
            @Override
            public void onFailed(int statusCode, String errorMsg) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
