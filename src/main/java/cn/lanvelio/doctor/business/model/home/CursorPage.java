package cn.lanvelio.doctor.business.model.home;

import java.util.List;

/**
 * One page of a cursor list. nextId is a plain long, so an absent value reads as 0.
 */
public class CursorPage {
    public long nextId;
   public List<Article> list;
    public static class Article {
        public Long id;
        public String shareTitle;//	分享标题	java.lang.String
        public String shareUrl;//	分享链接地址	java.lang.String
        public String shareImg;//	分享图片	java.lang.String
        public boolean shared;//	是否可分享：true-可分享，false-不可分享	java.lang.Boolean
        public String shareContent;//	分享文案摘要	java.lang.String
        public String excerpt;//	 摘要
        public String title;//	 标题
        public String url;//	 跳转地址
        public String img;//	 封面图像
        public String refOpenId;//	 推文openId
        public int type;//        类型
        /**
         * deleted, vip and showVideo are text rather than booleans, so compare them as strings.
         */
        public String deleted;
        public int status;
        public String vip;
        public String updated;
        public String updater;
        public String created;
        public String creater;
        public Long extId;
        /**
         * Boxed, so null is possible besides 1 to 3. Check for null before unboxing.
         */
        public Integer liveStatus;//	            直播状态:1将直播，2直播中，3已结束
        public String liveStartTime; //	        会议开始时间
        public String liveEndTime;//	            会议结束时间
        public int needLogin;//	是否需要登陆
        public String showVideo;//	是否显示video
        public List<?> courseCatalogs;//	课程目录
        public List<?> courseIntros;//	课程概要
        public int serialNum;
        public List<DiseaseTag> diseaseLabelList;//    疾病标签
        public int browseNum;//	 查看数
        /**
         * sicknessId, button, arg1, tagId and tagName are marked as old.
         */
        public String sicknessId;//	旧的
        public String button;//	旧的
        public String arg1;//	旧的
        public int tagId;//	旧的
        public String tagName;//	旧的
        public boolean browsed;
        public String tagColor;
        public String tagBgColor;
        public List<ContentTag> contentLabelList;
        public int needVertify;//	是否需要认证，1-需要认证，0不需要认证
        public String offlineTime;
        public static class DiseaseTag {
            public Long id;	//Long	分类ID
            public Long parentId;	//Long	父ID
            public String name;	//java.lang.String	名称
        }
        public static class ContentTag {
            public Long id;	//java.lang.Long	分类ID
            public Long parentId;	//java.lang.Long	父ID
            public String name;	//java.lang.String	名称
        }
    }
}
