/*
 * Holds the bean balance and its history, one ScoreHistoryItem per income or expense entry with
 * its title, direction, amount, date and serial number.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 绿豆收支记录
 */

public class LvDouBean extends BaseResultEvent {

    public int score;// 绿豆总量
    public List<ScoreHistoryItem> scoreHis;

    public static class ScoreHistoryItem {

        public String title;// 收支标题
        public String opt;// 操作（进账、支出）
        public String refOpenId;// openId啊就是
        public int score;// 绿豆量
        public String time;// 日期（可能为空）
        public long serId;// 序列号

    }
}
