/*
 * Plain holder of the current and previous time ranges plus a list of challenge items, each with
 * its own times, picture and isAttend flag; it has no methods.
 */
package cn.lanvelio.doctor.business.model.activity.xueba;

import java.util.List;

public class ChallengeListBean {

    public String startTime;
    public String endTime;
    public String showEndTime;
    public String showLastEndTime;
    public String lastStartTime;
    public String lastEndTime;
    public List<ChallengeItem> list;

    public static class ChallengeItem {
        public String openId;
        public String title;
        public String startTime;
        public String endTime;
        public String picture;

        public int isAttend;//0:未参加 1:已参加
    }

}
