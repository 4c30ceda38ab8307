/*
 * Data holder for a verification-code response that mixes a phone list, display content (title,
 * text, image and link URLs), a start and end time, a count and a message. Getters return the
 * stored objects as they are, so the phone list handed out is the same instance that was set.
 * Unset strings, the list and the times read as null, while count reads 0.
 */
package cn.lanvelio.doctor.assistant.login.request;

import java.util.List;

public class VerifyCodeResult {
    private List<String> phones;
    private String title;
    private String content;
    private String imageUrl;
    private String url;
    /**
     * Boxed Long, so a missing time stays null; unboxing it into a long would throw
     * NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    private int count;
    private String message;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
