/*
 * Runs the message-center calls and turns their results into EventBus events. A request built with
 * a message type passes itself to CenterApi as callback, and its onStart, onSuccess and onFailed
 * then post an event whose class depends on that type. The ret field carries the state: 4 at start
 * for the system and personal lists, 0 on success (for the list types only when the page is
 * non-empty), 5 for an empty page, and the error code on failure. The "update" request calls
 * UpdateCallback.onUpdateSuccess instead. Parsing follows messageType, not the load method used,
 * so each type must be paired with the call that returns data in that shape.
 */
package cn.lanvelio.doctor.business.center.message;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.ReadableResultEvent;
import cn.lanvelio.doctor.business.model.center.PersonalMessageList;
import cn.lanvelio.doctor.business.model.center.SystemMessageList;
import cn.lanvelio.doctor.business.model.column.ColumnMessage;
import cn.lanvelio.doctor.business.model.column.ColumnMessageList;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built one of two ways: with a tag for the update call, or with a messageType for list loads
 * whose results are posted on EventBus.
 */
public class MessageListRequest extends BaseRequestCallback implements ServiceCallback {

    /**
     * Chooses the parsing and the event class in every callback; it stays 0 for tag-built
     * requests, so their onStart and onFailed post nothing here.
     */
    private int messageType;
    /**
     * Shared by all instances but used only by requestUpdate; the instance methods each create
     * their own CenterApi.
     */
    static CenterApi api = new CenterApi();
    /**
     * Set only by the tag constructor; list requests leave it null, and the "update" branch is the
     * only place it is dereferenced.
     */
    UpdateCallback callback;

    MessageListRequest(String tag, UpdateCallback callback) {
        super(callback);
        this.requestName = tag;
        this.callback = callback;
    }

    /**
     * Passes null to the base class, so no RequestListener is attached and results leave this
     * class only through the EventBus posts below.
     */
    public MessageListRequest(int type) {
        super(null);
        this.messageType = type;
    }

    public void loadMessageList(BasePageBean param) {
        new CenterApi().getOwnerMessages(param, this);
    }

    public void loadMessageListPaged(BasePageBean param) {
        new CenterApi().getSystemMessages(param, this);
    }

    /**
     * Passes this request as callback, so the response is handled in onSuccess under this
     * instance's messageType.
     */
    public void markMessageRead(long id) {
        new CenterApi().markFamilyMessageRead(id, this);
    }

    public void markRead(long id) {
        // No callback is passed here, unlike markMessageRead, so neither start, success nor
        // failure is observed by this class.
        new CenterApi().markMessageRead(id);
    }

    public static void requestUpdate(UpdateCallback callback) {
        // The tag-built request keeps messageType 0, so only the "update" branch of onSuccess
        // applies to it.
        api.markAllMessagesRead(new MessageListRequest("update", callback));
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // Concatenating with "" turns a null requestName into the text "null", so the String
        // switch cannot throw a NullPointerException and type-built requests fall to the default
        // branch.
        switch ("" + requestName) {
            case "update":
                callback.onUpdateSuccess();
                break;
            default:
                // A messageType not listed here, including 0, posts no event on success.
                switch (messageType) {
                    case 5637:
                        Logger.i(response.get("data"));
                        // A null result, a null list or an empty list is replaced by a fresh
                        // SystemMessageList with ret 5, so an empty page still produces an event
                        // subscribers can react to.
                        SystemMessageList recommendList = JSON.parseObject(response.getString("data"), SystemMessageList.class);
                        if (recommendList != null && recommendList.getList() != null && recommendList.getList().size() > 0) {
                            recommendList.setRet(0);
                        } else {
                            recommendList = new SystemMessageList();
                            recommendList.setRet(5);
                        }
                        EventBus.getDefault().post(recommendList);
                        break;
                    case 5636:// 联系人消息列表
                        // Same empty handling as the system list, but producing a
                        // PersonalMessageList.
                        PersonalMessageList list = JSON.parseObject(response.getString("data"), PersonalMessageList.class);
                        if (list != null && list.getList() != null && list.getList().size() > 0) {
                            list.setRet(0);
                        } else {
                            list = new PersonalMessageList();
                            list.setRet(5);
                        }
                        EventBus.getDefault().post(list);
                        break;
                    case 9240:
                        // No empty check on contents; whatever parses (or a fresh object if nothing does) is passed on with ret 0.
                        ReadableResultEvent resultEvent = JSON.parseObject(response.getString("data"), ReadableResultEvent.class);
                        if (resultEvent == null) {
                            resultEvent = new ReadableResultEvent();
                        }
                        resultEvent.setRet(0);
                        EventBus.getDefault().post(resultEvent);
                        break;
                    case 9234:// 专栏消息
                        ColumnMessageList columnMessageList = new ColumnMessageList();
                        // Here "data" is a JSON array, so it is parsed with parseArray and wrapped
                        // in a new ColumnMessageList; the list field is filled only when the array
                        // is non-empty.
                        List<ColumnMessage> mList = JSON.parseArray(response.getString("data"), ColumnMessage.class);
                        if (mList != null && mList.size() > 0) {
                            columnMessageList.list = mList;
                            columnMessageList.setRet(0);
                        } else {
                            columnMessageList.setRet(5);
                        }
                        EventBus.getDefault().post(columnMessageList);
                        break;
                }
                break;
        }
    }


    @Override
    public void onFailed(int errorCode, String error) {
        super.onFailed(errorCode, error);
        // Each error event carries the error code as ret and the message as msg, and a type not
        // listed here, such as 0 for update requests, posts nothing.
        switch (messageType) {
            case 5637:
                SystemMessageList list = new SystemMessageList();
                list.setRet(errorCode);
                list.setMsg(error);
                EventBus.getDefault().post(list);
                break;
            case 5636:
                PersonalMessageList personalMessageList = new PersonalMessageList();
                personalMessageList.setRet(errorCode);
                personalMessageList.setMsg(error);
                EventBus.getDefault().post(personalMessageList);
                break;
            case 9240:
                ReadableResultEvent resultEvent = new ReadableResultEvent();
                resultEvent.setRet(errorCode);
                resultEvent.setMsg(error);
                EventBus.getDefault().post(resultEvent);
                break;
            case 9234:
                ColumnMessageList columnMessageList = new ColumnMessageList();
                columnMessageList.setRet(errorCode);
                columnMessageList.setMsg(error);
                EventBus.getDefault().post(columnMessageList);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the system and personal lists get ret 4 here; 9234 posts a ColumnMessageList
        // without setting ret, and 9240 posts nothing at start.
        switch (messageType) {
            case 5637:// 系统消息列表
                SystemMessageList list = new SystemMessageList();
                list.setRet(4);
                EventBus.getDefault().post(list);
                break;
            case 5636:// 个人消息列表
                PersonalMessageList personalMessageList = new PersonalMessageList();
                personalMessageList.setRet(4);
                EventBus.getDefault().post(personalMessageList);
                break;
            case 9234:
                ColumnMessageList columnMessageList = new ColumnMessageList();
                EventBus.getDefault().post(columnMessageList);
                break;
        }
    }
}
