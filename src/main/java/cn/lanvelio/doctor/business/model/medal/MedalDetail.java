package cn.lanvelio.doctor.business.model.medal;

/**
 * 勋章详情
 */
public class MedalDetail {
    /** 勋章编码 */
    public String code;
    /** 勋章名称 */
    public String name;
    /** 勋章等级 */
    public Integer level;
    /** 勋章图标 */
    public String logo;
    /** 医生信息 */
    public DoctorInfo2 doctor;
    /** 勋章分享标题 */
    public String shareTitle;
    /** 勋章分享内容 */
    public String shareContent;
    /** 勋章分享图片 */
    public String shareImg;
    /** 勋章分享链接 */
    public String shareUrl;
    /** 勋章是否点亮 */
    public boolean light;
    /** 勋章点亮时间 */
    public String lightTime;
    /** 排名描述 */
    public String descStr;
    /** 勋章扩展数据 */
    public String ext;
    /** 勋章跳转url */
    public String url;
    /** 排行（排名） */
    public Long topNum;
    /** 升级目标 */
    public Integer target;
    /** 底部按钮名称 */
    public String btnName;

    /**
     * level and certified here are primitive ints, so an absent value reads as 0. The outer
     * class's boxed level, topNum and target stay null instead.
     */
    public static class DoctorInfo2 {
        /** 医生openId */
        public String docOpenId;
        /** 医院 */
        public String hosName;
        /** 医生姓名 */
        public String docName;
        /** 职位 */
        public String postName;
        /** 科室 */
        public String hosDeptName;
        /** 头像 */
        public String head;
        /** 等级 */
        public int level;
        /** 是否认证 */
        public int certified;
    }
}
