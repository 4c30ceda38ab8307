/*
 * Holds the scratch-lottery page state: bean and draw counts, activity id, title, status, entry
 * requirements, share text, the page styling in LotteryArgs and the list of prizes.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 刮奖页面
 */

public class LotteryActivityBean extends BaseResultEvent {

    public int scoreNum;// 绿豆数量
    public int canDrawNum;
    public int totalScore;
    public int lotteryActivityId;// 刮奖
    public String title;
    public int status;
    public String actDesc;
    public String type;
    public int needLevel;
    public boolean needCertified;
    public int shared;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
    public LotteryArgs args;
    public List<LotteryPrize> prizeList;

    /**
     * Declared as an inner (non-static) class, so building one directly in code needs an enclosing
     * LotteryActivityBean instance, unlike the static LotteryPrize.
     */
    public class LotteryArgs {
        public String baseUrl;// 界面底图
        public String ruleTitle;// 活动规则标题
        public String ruleTitleFontColor;// 活动规则颜色
        public String bgc;// 中奖记录背景图
        public String scoreFontColor;// 绿豆数量颜色
        public String numFontColor;// 可刮奖次数颜色
        public String recordFontColor;// 中奖记录颜色
    }

    public static class LotteryPrize {// 中奖记录
        public String prizeImg;
        public String prizeName;
        public long prizeId;
    }

}
