/*
 * Holds the bean balance, usage and earning text, the sign-in flag and a history list that starts
 * empty rather than null.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 绿豆收支记录
 */

public class ScoreBean extends BaseResultEvent {

    // 绿豆总量
    public int score;
    public String useScoreDesc;
    public String getScoreDesc;
    public boolean signed;// 是否签到
    public List<ScoreHisItem> scoreHis = new ArrayList<>();

    /**
     * Inner (non-static) class, so constructing one directly needs an enclosing ScoreBean
     * instance.
     */
    public class ScoreHisItem {
        public String title;// 收支标题
        public String opt;// 操作（进账、支出）
        public int score;// 绿豆量
        public String time;// 日期（可能为空）
        public long serId;// 序列号
    }
}
