/*
 * Requests one page of consulting messages through a single shared ConsultingService. The two
 * static entry points differ only in the request name they store, "messages" or "loadMore". When
 * the reply arrives, onSuccess uses that name to choose whether the parsed list goes to showList
 * or showMoreList on the same view.
 */
package cn.lanvelio.doctor.business.imchat.chat;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.message.ConsultingMessage;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class ChatMessageListRequest extends BaseRequestCallback {
    /**
     * Static, so every request built here sends through this one service object.
     */
    private static ConsultingService service=new ConsultingService();
    private ChatMessageListView listener;
    public ChatMessageListRequest(@NonNull String requestName,@NonNull ChatMessageListView listener) {
        super(listener);
        // requestName is inherited from BaseRequestCallback and is read back in onSuccess to route
        // the reply.
        this.requestName=requestName;
        this.listener=listener;
    }

    public static void loadMessages(String toUser, long nextID,ChatMessageListView listener){
        service.loadMessageList(toUser,nextID,new ChatMessageListRequest("messages",listener));
    }

    public static void loadMoreMessages(String toUser, long nextID,ChatMessageListView listener){
        service.loadMessageList(toUser,nextID,new ChatMessageListRequest("loadMore",listener));
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        super.onSuccess(data);
        // The public constructor accepts any name, and a name other than these two matches no
        // case, so the listener receives nothing.
        switch (requestName){
            case "messages":
                // The "data" field is a JSON array string, parsed into ConsultingMessage objects.
                listener.showList(JSON.parseArray(data.getString("data"), ConsultingMessage.class));
                break;
            case "loadMore":
                listener.showMoreList(JSON.parseArray(data.getString("data"), ConsultingMessage.class));
                break;
        }
    }
}
