/*
 * Groups live courses into three parts. living and liveFuture are plain lists, while lived is a
 * page object that pairs its list with a long nextId. LivingItem, FutureLiveItem and LivedItem
 * declare the same eight fields but are separate types. One cannot be assigned to another, so a
 * field change in one must be repeated in the others by hand.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.List;

public class LiveHomeData {
    public List<LivingItem> living;
    public List<FutureLiveItem> liveFuture;
    public LivedPage lived;


    public static class LivingItem {
        public String title;
        public String cover;
        public String courseOpenId;
        public String azMeetingOpenId;
        public String liveEndTime;
        public String liveStartTime;
        public String liveTime;
        public int status;
    }

    public static class FutureLiveItem {
        public String title;
        public String cover;
        public String courseOpenId;
        public String azMeetingOpenId;
        public String liveEndTime;
        public String liveStartTime;
        public String liveTime;
        public int status;
    }

    public static class LivedPage {
        public long nextId;
        public List<LivedItem> list;

        public static class LivedItem {
            public String title;
            public String cover;
            public String courseOpenId;
            public String azMeetingOpenId;
            public String liveEndTime;
            public String liveStartTime;
            public String liveTime;
            public int status;
        }
    }
}
