/*
 * Fetches a page of chat messages for a ChatQuery, merges the reply into a list it shares with the
 * caller and reports through a StatusCallback. The chat active status is sent through the same API
 * and callback path. Because the list and the query are held by reference, onSuccess edits the
 * caller's own objects: it moves pageId and lastId and clears, appends to or prepends to the list.
 * A reply is used only when its interval equals the query's current one, and otherwise onCancel is
 * reported.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import android.widget.Toast;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.study.patient.chat.ChatMessage;
import cn.lanvelio.doctor.business.model.study.patient.chat.ChatMessageList;
import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.ui.base.StatusCallback;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatHistoryLoader implements ServiceCallback {

    /**
     * Selects the branch in onSuccess and onFailed. Only 12567 is handled, and any other value
     * makes both methods do nothing.
     */
    private int requestType;

    private List<ChatMessage> messages;

    /**
     * Query from the latest loadHistory call, which onSuccess both reads and updates.
     */
    private ChatQuery query;

    public ChatHistoryLoader() {
    }

    /**
     * 构造函数
     *
     * @param requestType 请求类型
     * @param list 数据列表引用
     * @param callback 执行回调
     */
    public ChatHistoryLoader(int requestType, List<ChatMessage> list, StatusCallback callback) {
        this.requestType = requestType;
        this.messages = list;
        this.callback = callback;
    }

    private StatusCallback callback;

    public void loadHistory(ChatQuery query) {
        this.query = query;
        PatientApi api = new PatientApi();
        api.fetchChatList(query, this);
    }

    public void setChatActive(String patientId, int status) {
        PatientApi api = new PatientApi();
        api.updateChatStatus(patientId, status, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject result) {
        switch (requestType) {
            case 12567: //请求咨询列表
                try {
                    ChatMessageList data = JSON.parseObject(result.getString("data"), ChatMessageList.class);
                    if (query.getInterval().equals(data.getInterval())) {
                        // With a sort of 1 or more, the page is appended after the current items.
                        // lastId records the size before appending, so the caller can tell whether
                        // its old last row was visible.
                        if (data.getSort() >= 1) {
                            query.setLastId(messages.size());
                            if (data != null && data.getList() != null && data.getList().size() > 0) {
                                // A page id of -2 means a fresh first page, so the old contents
                                // are dropped before adding.
                                if (query.getPageId() == -2) {
                                    messages.clear();
                                }
                                messages.addAll(data.getList());
                                // pageId moves to the id of the new last item, ready for the next
                                // forward fetch.
                                query.setPageId(messages.get(messages.size() - 1).getId());
                                callback.onComplete(requestType);
                            } else {
                                if (query.getPageId() == -2) {
                                    ToastHelper.show(BaseApplication.getInstance(), "暂无咨询", Toast.LENGTH_SHORT);
                                }
                                // An empty page reports cancel with code 8449, after a fixed toast
                                // when this was a first-page load.
                                callback.onCancel(8449);
                            }
                        } else if (data.getSort() == 0) {
                            if (messages.size() == 0) {
                                query.setLastId(0);
                            } else {
                                query.setLastId(-1);
                            }
                            if (data != null && data.getList() != null && data.getList().size() > 0) {
                                List<ChatMessage> messagesNew = new ArrayList<>();
                                // Reverses the page: for [c, b, a], index n-i-1 picks a, then b,
                                // then c. Since i < n, the bounds check always holds.
                                for (int i = 0; i < data.getList().size(); i++) {
                                    if (data.getList().size() - i - 1 >= 0) {
                                        messagesNew.add(data.getList().get(data.getList().size() - i - 1));
                                    }
                                }
                                // A first page replaces the list, and pageId follows its last
                                // item. Otherwise the page is inserted at index 0, and pageId
                                // becomes the new first item's id.
                                if (query.getPageId() == -2) {
                                    messages.clear();
                                    messages.addAll(messagesNew);
                                    query.setPageId(messages.get(messages.size() - 1).getId());
                                    callback.onComplete(requestType);
                                } else {
                                    messages.addAll(0, messagesNew);
                                    query.setPageId(messages.get(0).getId());
                                    callback.onComplete(requestType);
                                }
                            } else {
                                if (query.getPageId() == -2) {
                                    ToastHelper.show(BaseApplication.getInstance(), "暂无咨询", Toast.LENGTH_SHORT);
                                }
                                callback.onCancel(0);
                            }
                        }
                    } else {
                        callback.onCancel(0);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only logged, and no callback follows.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        switch (requestType) {
            case 12567:
                // onError is raised only while the list is still empty. The toast shows the
                // message either way.
                if (messages.size() == 0) {
                    callback.onError(8449, errorMessage);
                }
                ToastHelper.show(BaseApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT);
            default:
                break;
        }
    }

}
