package cn.lanvelio.doctor.business.model.home;

import java.util.List;

/**
 * The paging counters default to 0 when absent, and list stays null unless assigned.
 */
public class PageResult {
    public List<CourseInfo> list;
    public int pageNum;
    public int pages;
    public int size;
    public int pageSize;
    public int total;

    public static class CourseInfo{
        public int vip;
        public String excerpt;//	摘要
        public String courseOpenId;//	推文openId
        public String title;//	标题
        public String courseUrl;//	推文url
        /**
         * Element type is not fixed here, so elements must be cast or converted when read.
         */
        public List<?> sliceArray;//	推文目录	java.lang.Object
        public int vistorVol;//	浏览量
        public int needLogin;//	是否需要登陆
        public int needVertify;//	是否需要认证，1-需要认证，0不需要认证
        public List<DiseaseLabel> diseaseLabelList;//	疾病标签集合
        public List<ContentLabel>  contentLabelList; //	内容标签集合

        public static class DiseaseLabel{
            public Long id;	//Long	分类ID
            public Long parentId;	//Long	父ID
            public String name;	//java.lang.String	名称
        }
        public static class ContentLabel{
            public Long id;	//java.lang.Long	分类ID
            public Long parentId;	//java.lang.Long	父ID
            public String name;	//java.lang.String	名称
        }

        /**
         * Still a field of CourseInfo, although it is declared after the nested label classes.
         */
        public String coverImg;//	课程封面	java.lang.String

        public DocInfo doctor; //	医生信息
        public static class DocInfo {
            public String userOpenId;//	推文用户	java.lang.String
            public String docOpenId;//	推文医生	java.lang.String
            public String hosName;//	医院	java.lang.String
            public String hosDeptName;//	科室	java.lang.String
            public String postName;//	职称	java.lang.String
            public String docName;//	名字	java.lang.String
            public String head;//	头像	java.lang.String
            public int level;
            /**
             * The value 2 counts as certified even though the account is marked deleted.
             */
            public int certified;//	认证标识，0-未认证，1-已认证/医师，2-认证/已删除
        }
    }

}
