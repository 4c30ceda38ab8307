/*
 * Carries one page of messages as a result event: the total page count, the items on that page,
 * and a flag marking whether they are system messages. All three values are set and read only
 * through plain accessors.
 */
package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 消息列表
 */
public class MessageList extends BaseResultEvent {

    private boolean isSystemMessage;//是否系统消息
    private int pages;//总页数
    private List<MessageItem> list;

    public boolean isSystemMessage() {
        return isSystemMessage;
    }

    public void setIsSystemMessage(boolean isSystemMessage) {
        this.isSystemMessage = isSystemMessage;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }
}
