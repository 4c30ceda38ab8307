/*
 * One batch of chat messages together with the interval and sort values that describe it. sort is
 * a primitive int, so an absent value reads as 0, and list stays null until set.
 */
package cn.lanvelio.doctor.business.model.study.patient.chat;

import java.util.List;

/**
 * 咨询消息的一段；interval 与请求的相同才用，sort 为 0 时消息按从新到旧排列
 */
public class ChatMessageList {
    private List<ChatMessage> list;
    private String interval;
    private int sort;

    public List<ChatMessage> getList() {
        return list;
    }

    public void setList(List<ChatMessage> list) {
        this.list = list;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
