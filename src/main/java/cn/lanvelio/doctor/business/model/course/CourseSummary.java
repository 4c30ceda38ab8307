package cn.lanvelio.doctor.business.model.course;

import cn.lanvelio.doctor.business.model.home.CoursePage;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * Two status codes coexist. status uses 1 to 7, where 5 to 7 cover cancelled recommendation,
 * disabled and deleted. liveStatus only uses 1 to 3.
 */
public class CourseSummary extends BaseResultEvent {

    public String title; // 标题
    public int status; // 直播状态 1：未开始直播 2：正在直播 3：直播结束 4：回放中 取消推荐5、停用6、删除7
    public String onlineTime; // 上架时间
    public String coverImg; // 封面图
    public String excerpt; // 摘要
    public String key; // 分享标识
    public String openId; // 直播id
    public int vistorVol; // 访问量
    public int browseNum; // 浏览数量
    public int needLogin; // 是否需登陆：1、需登陆  2、不需登陆
    public int needVertify; // 是否需要认证：1、需要认证  2、不需认证
    public int liveStatus; // 直播状态：1、未开始 2、进行中 3、直播结束
    public String liveStartTime; // 直播开始时间
    public String liveEndTime; // 直播结束时间
    
    /**
     * These fields use the types nested in CoursePage.CourseSummary, not the DocInfo, ContentLabel
     * and DiseaseLabel classes declared below.
     */
    public CoursePage.CourseSummary.DocInfo docInfo; // 医生信息 
    public List<CoursePage.CourseSummary.ContentLabel> contentLabelList; // 类型
    public List<CoursePage.CourseSummary.DiseaseLabel> diseaseLabelList; // 疾病
    
    public static class DocInfo {
        public String docOpenId;        // 医生Id
        public String head;             // 头像url
        public String docName;          // 姓名
        public int level;               // 医生级别：1、医生  2、讲师
        public int certified;           // 是否认证
        public String hosName;          // 所在医院
        public String hosDeptName;      // 所属医院科室
        public String postName;         // 职称
        public String userOpenId;
    }

    public static class ContentLabel {
        public Long id; // 标签类型id
        public String name; // 标签类型名称
        public Long parentId; // 父类id
    }
    
    public static class DiseaseLabel {
        public Long id; // 疾病id
        public String name; // 疾病名称
        public Long parentId; // 父类id
    }
}
