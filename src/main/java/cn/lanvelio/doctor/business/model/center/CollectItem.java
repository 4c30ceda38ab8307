/*
 * Holds one collected entry as filled through setters, and adds a helper that turns the HTML
 * content into plain text for display.
 */
package cn.lanvelio.doctor.business.model.center;

import android.text.Html;

/**
 * 收藏的一条：文章、问答、网页、话题或专栏，按 type/subType 打开
 */
public class CollectItem {
    private int type;
    private int subType;
    private String refOpenId;
    private String url;
    private String img;
    private String content;
    private String docName;
    /**
     * time is a string, returned as received without formatting here.
     */
    private String time;
    /**
     * needVertify is an int, and isNeedVertify returns that int rather than a boolean, so callers
     * compare it to numbers.
     */
    private int needVertify;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int isNeedVertify() {
        return needVertify;
    }

    public void setNeedVertify(int needVertify) {
        this.needVertify = needVertify;
    }

    /**
     * The content with its HTML markup turned into plain text.
     */
    public String getContentConvert() {
        // Html.fromHtml drops tags and decodes entities, so "<b>a &amp; b</b>" becomes "a & b". A
        // null content gives "", so the parser never sees null.
        return content == null ? "" : Html.fromHtml(content).toString();
    }
}
