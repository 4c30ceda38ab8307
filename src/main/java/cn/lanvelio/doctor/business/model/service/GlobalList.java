/*
 * Gathers the per-user counters and flags of one result: sign-in state, unread message counts,
 * earnings, consultation, coupon, red-packet and task numbers, the support contact, a list of
 * plates and a floating activity. Almost everything is a public field read directly; only
 * newMessage and docPatientNoReadCount also have getters.
 */
package cn.lanvelio.doctor.business.model.service;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class GlobalList extends BaseResultEvent {
    public boolean signed;// 今天是否签到过
    /**
     * Starts as an empty MessageCountBean whose counters are all 0, so a freshly built GlobalList
     * gives getNewMessage a non-null value until the field is replaced.
     */
    public MessageCountBean newMessage = new MessageCountBean();
    public long earnings;// 累计收益
    public boolean familyCourse;// 是否听课
    public int consultNum;// 图文咨询数
    public int couponNumb;// 优惠券数量
    public int docPatientNoReadCount;//医生未读消息数
    public int redbagNumb;// 红包数量
    public int score;
    public int taskNumb;
    public String contact;// 客服
    public MessageCountBean getNewMessage() {
        return newMessage;
    }

    public int getDocPatientNoReadCount() {
        return docPatientNoReadCount;
    }

    /**
     * Null until assigned; each entry is one PlateBean.
     */
    public List<PlateBean> plateList;

    //悬浮框信息
    public ActivityInfo activity;


    /**
     * One plate entry: a code, an image link and a badge count; it has no getters, so it is read
     * through its public fields.
     */
    public static class PlateBean {
        public String code;// 此板块标识 code
        public String pic; // 图片链接
        public int num;// 板块内有未读标识
    }

    /**
     * Settings for the floating activity: what it shows, who may open it (level, certification,
     * login), what to share and where it jumps. Every field except level also has a read-only
     * getter.
     */
    public static class ActivityInfo {
        public int aid;// 活动id
        public String title;// 标题
        public String img; //图片
        public int level;// 需要的等级
        public boolean certified;// 是否需要认证
        public String shareTitle; // 分享标题
        public String shareContent; // 分享描述
        public String shareImg; // 分享图片
        public String shareUrl; // 分享地址
        public boolean shared; // 是否已分享
        public boolean needLogin; //true 表示无需登录
        public int targetType; //跳转目标 0未指定 1内部消息 2商城详情 3商城首页 4新闻详情 5专题详情 6课程详情
        public String target; //跳转目标对应的iD
        public int extId; //目标id

        public int getAid() {
            return aid;
        }

        public int getExtId() {
            return extId;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTarget() {
            return target;
        }

        public int getTargetType() {
            return targetType;
        }

        public boolean isCertified() {
            return certified;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }

        public boolean isShared() {
            return shared;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

}
