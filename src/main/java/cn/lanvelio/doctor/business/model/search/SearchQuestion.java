/*
 * Holds one question found by search, with its id, text, department name, picture address and
 * time, as plain fields with getters and setters. The time is kept as the string received, with no
 * parsing. The id defaults to 0 when it is missing.
 */
package cn.lanvelio.doctor.business.model.search;

/**
 * 搜索到的问题
 */
public class SearchQuestion {
    private long id;
    private String content;
    private String hosDeptName;
    private String picUrl;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
