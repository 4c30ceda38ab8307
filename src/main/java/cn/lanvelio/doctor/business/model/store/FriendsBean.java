/*
 * Holds the invited-friends summary (bean and cash totals, friend count and display colour) plus
 * one FriendItem per invited friend.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 已邀请好友
 */

public class FriendsBean extends BaseResultEvent {

    public int score;// 绿豆数量
    public String money;// 现金数量
    public int total;// 好友总数
    public List<FriendItem> friends;// 已邀请好友
    public String color;// 绿豆颜色

    public static class FriendItem {
        public String mobile;
        public String name;
        /**
         * Boxed Integer, so besides 1 and 0 it can also be null.
         */
        public Integer certified; // 1-已经实名认证，0-未实名认证
        public String certifiedTime;
    }
}
