/*
 * One page of live list entries plus paging values. nextId is an int here, and an entry's status
 * is a String rather than an int.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.List;

/**
 * 直播列表数据
 */

public class LiveListPage {
    public List<LiveListItem> list;
    //下一次读取的Id
    public int nextId;

    public int sort;

    public String interval;


    public static class LiveListItem {
        public String courseOpenId;
        public String azMeetingOpenId;
        public String title;
        public String cover;
        public String status;

        public String liveStartTime;
        public String liveEndTime;
        public String liveTime;
        public boolean needLogin;

    }

}
