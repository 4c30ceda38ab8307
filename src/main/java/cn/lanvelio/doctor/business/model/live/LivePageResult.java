/*
 * One page of live records with the paging counts pageNum, pageSize and pages.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.ArrayList;

/**
 * 直播相关数据
 */

public class LivePageResult {
    public int pageNum;
    public int pageSize;
    public String other;
    public int pages;
    /**
     * list starts as an empty ArrayList, so it is non-null unless a caller assigns null.
     */
    public ArrayList<LiveRecord> list = new ArrayList<>();

    public static class LiveRecord {
        /**
         * applyId is a boxed Long and can be null.
         */
        public Long applyId;
        public String created;
        public String cover;
        public String url;//跳转地址
        public String title;
        public int status;
        public String shareImg; //分享图片
        public String shareTitle;
        public String shareContent;
        public int type;
        public String courseOpenId;
        public String groupId;
    }

}
