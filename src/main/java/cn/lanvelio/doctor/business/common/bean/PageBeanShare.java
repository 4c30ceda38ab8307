/*
 * A plain holder of string fields, each null until set; the getters give back exactly what the
 * setters stored.
 */
package cn.lanvelio.doctor.business.common.bean;

/**
 * One share, as reported to the share statistics (doctor.sharehis.add): what was shared, where to
 * and with which title, text and link.
 */
public class PageBeanShare {
    /**
     * Id of the shared item; refType says what kind of item it is.
     */
    private String refOpenId;
    private String refType;
    private String target;
    private String title;
    private String content;
    private String url;
    private String arg1;
    private String arg2;

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }
}
