package cn.lanvelio.doctor.business.imchat.chat;

import java.util.List;

import cn.lanvelio.doctor.business.model.message.ConsultingMessage;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ChatMessageListView extends RequestListener {
    /**
     * Gets the list from loadMessages; showMoreList gets the list from loadMoreMessages.
     */
    void showList(List<ConsultingMessage> data);

    void showMoreList(List<ConsultingMessage> data);
}
