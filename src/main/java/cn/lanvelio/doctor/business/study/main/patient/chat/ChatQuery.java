/*
 * Holds the paging state for chat-history requests, shared and changed by both ChatFragment and
 * ChatHistoryLoader. Direction is 1 when newer messages are wanted and 0 otherwise. Interval is
 * the "a"/"b" token that replies must match. The loader writes lastId as the list size before an
 * append, as 0 after filling an empty list, or as -1.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import cn.lanvelio.doctor.framework.ui.base.PageBean;

public class ChatQuery extends PageBean {

    private String patientId;

    private int direction;

    private long firstId;

    private String interval;

    private long lastId;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getFirstId() {
        return firstId;
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

}
