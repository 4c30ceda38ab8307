/*
 * Holds three unread-message counters with getter/setter pairs; the system count is a long while
 * the other two are ints, and all start at 0.
 */
package cn.lanvelio.doctor.business.model.service;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 各种消息未读数
 */

public class MessageCountBean extends BaseResultEvent {

    private long doc_msg_system = 0;//系统消息数
    private int doc_msg_owner = 0;//业务消息数
    /**
     * Starts at 0 through Java's field default rather than an explicit initializer like the two
     * above.
     */
    private int org_msg_num;

    public long getDoc_msg_system() {
        return doc_msg_system;
    }

    public void setDoc_msg_system(long doc_msg_system) {
        this.doc_msg_system = doc_msg_system;
    }

    public int getDoc_msg_owner() {
        return doc_msg_owner;
    }

    public void setDoc_msg_owner(int doc_msg_owner) {
        this.doc_msg_owner = doc_msg_owner;
    }

    public int getOrg_msg_num() {
        return org_msg_num;
    }

    public void setOrg_msg_num(int org_msg_num) {
        this.org_msg_num = org_msg_num;
    }
}
