/*
 * Event value that reports which backend call in the topic module has finished. It holds a type,
 * plus optional subType and detail codes that narrow it down. The three constructors differ only
 * in how many of these codes they set, and any code not passed stays 0.
 */
package cn.lanvelio.doctor.business.topic;

/**
 * 圈子模块前台页面调后台服务返回的结果处理
 */
public class EventServiceResultTopic {
    private int type; // 服务调用类型

    // 子类型
    private int subType = 0;

    // 详细类型
    private int detail = 0;

    public EventServiceResultTopic(int type) {
        this.type = type;
    }
    public EventServiceResultTopic(int type, int sub_type) {
        this.type = type;
        this.subType = sub_type;
    }
    public EventServiceResultTopic(int type, int sub_type, int detail) {
        this.type = type;
        this.subType = sub_type;
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
