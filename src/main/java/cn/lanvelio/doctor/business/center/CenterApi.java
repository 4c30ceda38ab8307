/*
 * Builds the network requests for the personal center. Each method creates a RequestParams named
 * after a server service string and chains addParam calls for its inputs. It then appends the auth
 * params and passes the request and the caller's ServiceCallback to the inherited sendService.
 * Results come back only through that callback. Some methods send nothing for certain inputs, and
 * then the callback is never called. The methods keep no state between calls, so instances can be
 * created per request.
 */
package cn.lanvelio.doctor.business.center;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.answer.AnswerListRequest;
import cn.lanvelio.doctor.business.center.organization.OrganizationContentParams;
import cn.lanvelio.doctor.business.center.request.CenterRequestBean;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 个人中心相关接口
 */
public class CenterApi extends RequestManager {
    /**
     * 标记所有消息已读
     *
     * @param callback
     */
    public void markAllMessagesRead(ServiceCallback callback) {
        // Uses the same service as markMessageRead but sends no "id". The two calls differ only in
        // whether that key is present.
        RequestParams params = new RequestParams("doctor.message.readMessage");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 关注列表
     *
     * @param callback
     */
    public void getAttentionList(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.attention.list");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 粉丝列表
     *
     * @param docOpenId
     * @param callback
     */
    public void getFansList(String docOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.attention.fans");
        // Lists the fans of the doctor named by docOpenId, which need not be the logged-in user.
        params.params.addParam("docOpenId", docOpenId).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 医学名人列表
     *
     * @param callback
     */
    public void getSpecialistList(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.specialist.list");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * Pages through the "doctor.myc.list" service using the page bean's size and number.
     * CollectPresenter uses this method to load the favourites list.
     */
    public void getMyColumnList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.myc.list");
        params.params.addParam("pageSize", pageBean.getPageSize()).addParam("pageNum", pageBean.getPageNum()).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 获取我的问答HTTP请求
     *
     */
    public void getMyQuestionList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.myq.list");
        params.params.addParam("pageSize", pageBean.getPageSize()).addParam("pageNum", pageBean.getPageNum()).addAuthParams();
        sendService(params, callback);
    }

    public void getColleges(CenterRequestBean requestBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.center.colleges");
        // Sends the request bean's keyword value under the "docOpenId" key, together with its
        // paging fields.
        params.params.addParam("docOpenId", requestBean.getKeyword())
                .addParam("pageNum", requestBean.getPageNum())
                .addParam("pageSize", requestBean.getPageSize())
                .addAuthParams();
        sendService(params, callback);
    }

    public void updatePassword(String originalPwd, String newPwd, ServiceCallback callback) {
        // If either password is null or empty, the method returns before building a request. The
        // callback then gets no onStart, onSuccess or onFailed, so callers must check the input
        // themselves if they wait for a reply.
        if (StringUtils.isEmpty(originalPwd) || StringUtils.isEmpty(newPwd)) {
            return;
        }

        RequestParams params = new RequestParams("doctor.usercenter.updatePassword");
        params.params.addParam("originalPwd", originalPwd)
                .addParam("newPwd", newPwd)
                .addAuthParams();
        sendService(params, callback);
    }

    /**
     * 获取消息列表
     *
     * @param pageBean 分页参数
     * @param callback 回调
     */
    public void getOwnerMessages(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.usercenter.ownerMsg");
        params.params.addParam("pageNum", pageBean.getPageNum())
                .addParam("pageSize", pageBean.getPageSize())
                .addAuthParams();
        sendService(params, callback);
    }

    public void getSystemMessages(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.usercenter.sysMsg");
        params.params.addParam("pageNum", pageBean.getPageNum())
                .addParam("pageSize", pageBean.getPageSize())
                .addAuthParams();
        sendService(params, callback);
    }

    /**
     * 标记一个消息已读
     *
     * @param id
     */
    public void markMessageRead(long id) {
        // Ids of zero or below are ignored and nothing is sent.
        if (id > 0) {
            RequestParams params = new RequestParams("doctor.message.readMessage");
            params.params.addParam("id", id)
                    .addAuthParams();
            // No callback is passed, so the caller learns nothing about the outcome of this
            // request.
            sendService(params, null);
        }
    }

    /**
     * 获取系统活动列表
     *
     * @param pageBean
     * @param callback
     */
    public void getActivityList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.activity.list");
        params.params.addParam("pageNum", pageBean.getPageNum())
                .addParam("pageSize", pageBean.getPageSize())
                .addAuthParams();
        sendService(params, callback);
    }

    /**
     * 提交意见反馈
     *
     * @param content 内容
     * @param imgs    图片
     * @param method
     */
    public void submitFeedback(String content, ArrayList<String> imgs, ServiceCallback method) {
        RequestParams params = new RequestParams("doctor.feedback.add");
        // addParam returns the SignedParams, and the variable keeps hold of it. The optional
        // "imgs" key and the final auth params can then be added to the same parameter set after
        // the if.
        RequestParams.SignedParams signedParams = params.params.addParam("content", content);

        // The image paths are copied into a JSON array in list order. For example,
        // ["a.jpg","b.jpg"] goes out as that same two-element array. A null or empty list leaves
        // out the "imgs" key entirely.
        if (imgs != null && imgs.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String str : imgs) {
                jsonArray.put(str);
            }
            signedParams.addParam("imgs", jsonArray);
        }

        signedParams.addAuthParams();
        sendService(params, method);
    }

    /**
     * 获取问答 Topic 列表
     */
    public void getTopicList(AnswerListRequest mRequest, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.q.topics");
        // The request's page index is sent as "pageNum", the name the other paged calls use.
        params.params.addParam("docOpenId", mRequest.getDocOpenId())
                .addParam("pageNum", mRequest.getPageIndex())
                .addParam("pageSize", mRequest.getPageSize())
                .addAuthParams();
        sendService(params, callback);
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    public void getUserInfo(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.usercenter.getInfo");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 根据传入param获取用户信息
     *
     */
    public void getUserInfoByParam(String key, String value, ServiceCallback callback) {
        // Uses the same getInfo service as getUserInfo, plus one key-value pair chosen by the
        // caller. The pair is added with put and finished with build, not with addParam and
        // addAuthParams.
        RequestParams params = new RequestParams("doctor.usercenter.getInfo");
        // Sends one caller-chosen key and value, signed like the other requests.
        params.params.put(key, value).build();
        sendService(params, callback);
    }

    /**
     * 发布/更新配置信息
     *
     * @param configValue 配置
     */
    public void setConfig(String configValue, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.set.conf");
        // Type 0 is fixed here and in getConfig, so a value written by setConfig is read back
        // under the same type.
        params.params.addParam("type", 0).
                addParam("val", configValue).
                addAuthParams();
        sendService(params, callback);
    }

    /**
     * 拉取配置信息
     *
     * @param callback
     */
    public void getConfig(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.get.conf");
        params.params.addParam("type", 0).addAuthParams();
        sendService(params, callback);
    }

    /**
     * 拉取机构列表
     *
     * @param callback
     */
    public void getOrganizations(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.org.list");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 保存机构列表
     *
     * @param orgs
     * @param callback
     */
    public void setOrganizations(List<Organization> orgs, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.org.set");
        // Only each organization's id is sent. A null or empty list omits "orgs" but still sends
        // the authenticated request.
        if (orgs != null && orgs.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (Organization org : orgs) {
                jsonArray.put(org.getId());
            }
            params.params.addParam("orgs", jsonArray);
        }
        params.params.addAuthParams();
        sendService(params, callback);
    }

    public void getCollegeCourses(OrganizationContentParams params, ServiceCallback callback) {
        // When checkParams returns false, no request is made and the callback is never invoked.
        if (params.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.college.getCollegeCourses");
            // A nextId of 0 means no value, and the key is left out. Any other value is sent as
            // is.
            if (params.getNextId() != 0) {
                requestParams.params.addParam("nextId", params.getNextId());
            }
            requestParams.params.addParam("pageSize", params.getPageSize());
            requestParams.params.addParam("orgId", params.getOrganizationId());
            requestParams.params.addAuthParams();
            sendService(requestParams, callback);
        }

    }

    /**
     * 头条详情
     */
    public void getNewsDetail(String courseOpenId, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.college.getNewsDetail");
        // "adId" is sent with the same fixed string on every call, whatever the course.
        requestParams.params.addParam("courseOpenId", courseOpenId).addParam("adId","123");
        requestParams.params.addAuthParams();
        sendService(requestParams, callback);
    }

    /**
     * 获取红包
     *
     * @param callback
     */
    public void getRedBag(ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.wechat.redBag");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 领取红包
     *
     * @param redBagId
     * @param callback
     */
    public void getHongbao(long redBagId, ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.wechat.getHongbao");
        // Claims one red packet, chosen by the caller's id, through the same service namespace as
        // getRedBag.
        params.params.addParam("redBagId", redBagId);
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 将家庭留言置为已读
     *
     * @param id
     * @param callback
     */
    public void markFamilyMessageRead(long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.msgRead");
        params.params.addParam("id", id);
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 获取勋章页面
     *
     * @param callback
     */
    public void getMedalList(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.medal.list");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 获取勋章详情
     *
     * @param code
     * @param callback
     */
    public void getMedalDetail(String code, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.medal.detail");
        // "userOpenId" is read from the cached user when the call is made, so a user must be
        // cached first.
        params.params.addParam("userOpenId", BaseApplication.getInstance().getUserCache().getOpenId()).addParam("code", code).addAuthParams();
        sendService(params, callback);
    }


    /**
     * 积分签到页面
     */
    public void getSignInPage(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.score.siginPage");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 个人中心板块接口
     */
    public void getPlate(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.usercenter.plate");
        params.params.addAuthParams();
        sendService(params, callback);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(long id, int type, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.message.deleteMessage");
        // Both the message id and its type are sent, so the server can tell which kind of message
        // the id belongs to.
        params.params.addParam("id", id).addParam("type", type).addAuthParams();
        sendService(params, callback);
    }
}
