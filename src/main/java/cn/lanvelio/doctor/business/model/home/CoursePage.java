/*
 * Models one page of course summaries from a paged listing. The outer fields describe the paging
 * and list holds the items. Each summary nests the author's doctor info and two label lists whose
 * items share the same id, parentId and name shape.
 */
package cn.lanvelio.doctor.business.model.home;

import java.util.List;

public class CoursePage {
    /**
     * The paging counters are primitive ints, so a counter that is never assigned reads as 0.
     */
    public int pageNum;
    public int pageSize;
    public int size;
    public int total;
    public int pages;
    public String other;
    public List<CourseSummary> list;
    public static class CourseSummary{
        public String key;
        public String title;
        public String excerpt;
        public String coverImg;
        public DocInfo docInfo;
        public String openId;
        /**
         * Declared as Integer rather than int so that the not-live case can be null. Unboxing it
         * without a null check throws NullPointerException.
         */
        public Integer liveStatus;// -- 直播状态，1-预告；2-进行中；3-已结束；NULL不是直播；（后台动态计算）
        public String liveStartTime;
        public String liveEndTime;
        public int vistorVol;
        public String onlineTime;
        /**
         * needLogin and needVertify are int flags, not booleans.
         */
        public int needLogin;
        public int needVertify;
        public List<DiseaseLabel> diseaseLabelList;
        public List<ContentLabel> contentLabelList;
        public int status; // 直播推文状态，1-正常，3-活动已删

        public static class DocInfo {
            public String userOpenId;//	推文用户	java.lang.String
            public String docOpenId;//	推文医生	java.lang.String
            public String hosName;//	医院	java.lang.String
            public String hosDeptName;//	科室	java.lang.String
            public String postName;//	职称	java.lang.String
            public String docName;//	名字	java.lang.String
            public String head;//	头像	java.lang.String
            public int level;
            public int certified;//	认证标识，0-未认证，1-已认证/医师，2-认证/已删除
        }

        public static class DiseaseLabel{
            public Long id;//	疾病标签id	java.lang.Long
            public Long parentId;//	所属疾病系统标签id	java.lang.Long
            public String name;//	疾病标签名称
        }
        public static class ContentLabel{
            public Long id;//	内容标签id	java.lang.Long
            public Long parentId;//	父标签	java.lang.Long
            public String name;// 内容标签名称
        }
    }

}
